package com.fenmeria.yemeksepeti;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.model.AppData;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for the YemekSepeti user name and password and checks them by listing the account's
 * restaurants. Accepted ones stay in AppData (the YemekSepeti screen stores them in the settings);
 * refused ones are cleared and the wrong-password message is shown.
 */
public class LoginYS extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(LoginYS.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.yemeksepetiOrders);
        EditText txtUserName = findViewById(R.id.editText_username);
        EditText txtPassword = findViewById(R.id.editText_password);
        findViewById(R.id.cbRememberMe).setVisibility(View.GONE);
        txtUserName.setText(AppData.YSUserName);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(view -> {
            btnLogin.setEnabled(false);
            AppData.YSUserName = txtUserName.getText().toString().trim();
            AppData.YSPassword = txtPassword.getText().toString();
            new Thread(() -> {
                boolean accepted;
                try {
                    YemekSepetiUtil.GetRestaurantList();
                    accepted = true;
                } catch (Exception e) {
                    log.info("YemekSepeti login refused. " + e);
                    accepted = false;
                }
                final boolean ok = accepted;
                runOnUiThread(() -> {
                    btnLogin.setEnabled(true);
                    if (ok) {
                        finish();
                    } else {
                        AppData.YSUserName = "";
                        AppData.YSPassword = "";
                        Toast.makeText(LoginYS.this, getString(R.string.WrongPassword), Toast.LENGTH_SHORT).show();
                    }
                });
            }).start();
        });
    }
}
