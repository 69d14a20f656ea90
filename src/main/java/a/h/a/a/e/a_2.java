package a.h.a.a.e;

import android.content.Context;

/** Keeps the application context for the helpers that have none of their own. */
public class a_2 {

    private static Context context;

    public static void a(Context application) {
        context = application.getApplicationContext();
    }

    public static Context a() {
        return context;
    }
}
