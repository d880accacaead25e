/*
 * Shows a long toast through one shared static Toast, cancelling the previous one first so that a
 * new message replaces it instead of waiting behind it.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.content.Context;
import android.widget.Toast;

//class to print toasts
public class Extra {
    static Toast toast;

    public static void print(String string,Context context) {
        if (toast == null)
            toast = new Toast(context);
        try {
            toast.cancel();
        } catch (Exception e) {
        }
        toast=Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();
    }
}
