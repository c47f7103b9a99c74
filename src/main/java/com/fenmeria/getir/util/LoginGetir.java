package com.fenmeria.getir.util;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.getir.auth.GetirAuthRes;
import com.fenmeria.model.AppData;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for the restaurant's Getir secret key and logs in with it. An accepted key goes to
 * AppData.GetirRestaurantSecretKey (the Getir screen stores it in the settings); a refused one
 * shows the wrong-password message.
 */
public class LoginGetir extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(LoginGetir.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.getirOrders);
        new GetirUtil(this);
        findViewById(R.id.editText_username).setVisibility(View.GONE);
        findViewById(R.id.cbRememberMe).setVisibility(View.GONE);
        EditText txtSecretKey = findViewById(R.id.editText_password);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(view -> {
            btnLogin.setEnabled(false);
            String key = txtSecretKey.getText().toString().trim();
            new Thread(() -> {
                GetirAuthRes res = null;
                try {
                    res = GetirUtil.login(key);
                } catch (Exception e) {
                    log.info("Getir login error. " + e);
                }
                final boolean ok = res != null;
                runOnUiThread(() -> {
                    btnLogin.setEnabled(true);
                    if (ok) {
                        AppData.GetirRestaurantSecretKey = key;
                        finish();
                    } else {
                        Toast.makeText(LoginGetir.this, getString(R.string.WrongPassword), Toast.LENGTH_SHORT).show();
                    }
                });
            }).start();
        });
    }
}
