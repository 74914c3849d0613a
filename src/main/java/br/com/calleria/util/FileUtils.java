/*
 * Turns a file or a path into a content URI through the androidx FileProvider under a fixed
 * authority, which must match a provider declared for the app whose paths include the file.
 */
package br.com.calleria.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {

    public static Uri getUri(File file, Context context) {
        return FileProvider.getUriForFile(context, "br.com.calleria.provider", file);
    }

    /**
     * Only wraps the path in a File; it does not check that the file exists.
     */
    public static Uri getUri(String filePath, Context context) {
        final File file = new File(filePath);
        return getUri(file, context);
    }
}
