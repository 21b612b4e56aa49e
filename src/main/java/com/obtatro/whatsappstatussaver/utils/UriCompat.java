/*
 * Picks the URI form for handing a local file to another app through an intent, based on the
 * device's API level.
 */
package com.obtatro.whatsappstatussaver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * URIs of local files for intents sent to other apps, which may not read file URIs from Android N
 * on.
 */
public class UriCompat {

    /**
     * From Android N on, a content URI of the app's FileProvider, which the receiver of the given
     * intent may read; before N, a plain file URI.
     */
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The flag is added to the caller's intent, so that same intent must be the one sent.
            // Without it the receiver cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider the app declares, with a path covering the
            // file, or FileProvider throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
