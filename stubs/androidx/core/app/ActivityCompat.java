/*
 * Zastępnik (stand-in) androidx.core ActivityCompat, którego żaden dostępny rejestr nie udostępnia:
 * prosi o uprawnienia przez framework Androida.
 */
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
