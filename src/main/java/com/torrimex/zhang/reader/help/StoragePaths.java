package com.torrimex.zhang.reader.help;

import android.content.Context;

import java.io.File;

/** The app's storage folders. */
public class StoragePaths {

    /** The external files folder, or the internal one where there is none. */
    public static String getDefaultDownloadPath() {
        Context context = a.h.a.a.e.a_2.a();
        File folder = context.getExternalFilesDir(null);
        if (folder == null)
            folder = context.getFilesDir();
        return folder.getAbsolutePath();
    }
}
