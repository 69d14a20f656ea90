/*
 * Holds one process-wide preferences helper in a static field. a(Context, String, int) must run
 * before a(), which returns null until then, and each later call replaces the helper with one over
 * another file.
 */
package a.h.a.a.e;

import android.content.Context;
import android.content.SharedPreferences;

/** The preferences helper: one instance over one SharedPreferences file. */
public class s {

    private static s instance;
    private final SharedPreferences preferences;

    private s(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void a(Context context, String name, int mode) {
        instance = new s(context.getSharedPreferences(name, mode));
    }

    public static s a() {
        return instance;
    }

    public boolean a(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
