// Stand-in for Toasty under the misspelt package one caller names (es.dmoa.toasty; the library is
// es.dmoral.toasty, not served): shows the message as an ordinary Android Toast.
package es.dmoa.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
