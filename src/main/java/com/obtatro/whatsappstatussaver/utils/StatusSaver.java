/*
 * Copies one status file into the app's save folder under a random name and announces the copy to
 * the media scanner. A toast confirms each save, and copy errors reach the caller as IOException.
 */
package com.obtatro.whatsappstatussaver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

// copying file and save it in local storage
public class StatusSaver {

    public static void saveStatus(File statusFile, Context context) throws IOException {
        String fileName;
        // The extension depends only on whether ".mp4" appears anywhere in the path: "a/b.mp4"
        // gets a UUID plus ".mp4", and anything else, even a PNG, gets a UUID plus ".jpg".
        if (statusFile.getAbsolutePath().contains(".mp4")) {
            fileName = UUID.randomUUID().toString() + ".mp4";
        } else {
            fileName = UUID.randomUUID().toString() + ".jpg";
        }

        File outputDir = new File(Environment.getExternalStorageDirectory() + "/WASS 2.0");
        // If the folder neither exists nor can be created, the method returns without copying,
        // without an error and without a toast.
        if (outputDir.exists() || outputDir.mkdirs()) {
            File outputFile = new File(outputDir, fileName);
            FileChannel src = new FileInputStream(statusFile).getChannel();
            FileChannel dst = null;
            try {
                dst = new FileOutputStream(outputFile).getChannel();
                // Copies the whole source from position 0; the finally block closes the channels
                // that were opened even if opening the output or the transfer throws.
                src.transferTo(0, src.size(), dst);
            } finally {

                if (src != null) src.close();
                if (dst != null) dst.close();
            }
            // Reached only when the copy succeeded.
            // The media scanner broadcast makes the copy visible to gallery apps.
            notifyMediaScanner(outputFile.getAbsolutePath(), context);
        }

    }

    private static void notifyMediaScanner(String filePath, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        // Showing a Toast needs a thread with a Looper, so saveStatus is normally called on the UI
        // thread.
        Toast.makeText(context, "Status Saved", Toast.LENGTH_SHORT).show();
    }

}
