/*
 * Copies a bundled asset out to the app's files folder so that it can be opened by path.
 */
package com.evroren.quickmake.chat;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives app assets a file path, for code that reads files only.
 */
public class AssetFileHelper {

    /**
     * Copies the asset name into the app's files folder the first time and returns the copy's
     * path; null when there is no such asset.
     */
    public static String getFilePath(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Once the copy exists, it is returned without reading the asset again.
        if (!file.exists()) {
            // Makes the folders for names that include a path, such as fonts/a.ttf.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // A partial copy is removed, so a later call tries again instead of returning it.
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
