/*
 * Zastępnik (stand-in) androidx.core ContextCompat, którego żaden dostępny rejestr nie udostępnia:
 * sprawdza uprawnienie przez framework Androida.
 */
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
