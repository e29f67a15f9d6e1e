/*
 * Copies a stream into the file that the app's database path gives for dbName. It creates the
 * folder first and overwrites any file already there. Both streams are closed whether the copy
 * ends or fails.
 */
package com.ctrip.ibu.localization.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stream copy of a bundled database into the app's database folder.
 */
public class LocalizationFileUtil {

    public static void copyDBToFileSystem(Context context, InputStream inputStream, String dbName) throws IOException {
        File file = context.getDatabasePath(dbName);
        File dir = file.getParentFile();
        // If the parent folder is missing and mkdirs cannot create it, the copy stops with an
        // IOException before any file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        OutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }
}
