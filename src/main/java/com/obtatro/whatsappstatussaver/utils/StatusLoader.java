/*
 * Collects status media from several messenger status folders, and previously saved files from the
 * app's own folder, scanning each folder on its own background thread. Results are appended on the
 * UI thread to three lists that the getters expose live. The listener is notified after each
 * folder's batch, so callers should re-read the getters on every onStatusesLoaded. Scanning starts
 * inside the constructor, so the listener must be ready when the object is created.
 */
package com.obtatro.whatsappstatussaver.utils;

import android.app.Activity;
import android.os.Environment;

import app.media.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusLoader {
    /**
     * All of these paths are built from the external storage root when the class loads.
     */
    private static final File STATUSES_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
    private static final File SAVED_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "WASS 2.0");
    private static final File TEMP_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "TempFilejhgjgjkgj");
    private static final File BUSINESS_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business/Media/.Statuses");
    private static final File GB_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "GBWhatsApp/Media/.Statuses");
    private static final File PARALLEL_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "parallel_intl/0/WhatsApp/Media/.Statuses");
    /**
     * Sorts newest first: a file modified at 200 comes before one at 100 because compare returns
     * -1; equal times return 0 and keep their order, since the object sort is stable.
     */
    private static final Comparator<File> MODIFIED_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            return (o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() < o2.lastModified() ? 1 : 0));
        }
    };
    private final Activity activity;
    private final StatusLoader.StatusLoadListener listener;
    /**
     * Holds the candidate status folders; only those that exist are scanned.
     */
    private ArrayList<File> statusFiles;
    private ArrayList<MediaItem> savedStatusItems = new ArrayList<>();
    private ArrayList<MediaItem> statusItems = new ArrayList<>();
    /**
     * Receives the video items from the status folders, while non-video items go to statusItems.
     */
    private ArrayList<MediaItem> flaggedItems = new ArrayList<>();

    public StatusLoader(Activity activity, StatusLoader.StatusLoadListener listener) {
        this.activity = activity;
        this.listener = listener;
        loadStatuses();
    }


    /**
     * Posts to the UI thread so that onError runs there like onStatusesLoaded, even when it is
     * called from the constructor's thread.
     */
    private void reportError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorMessage);
            }
        });
    }

    // loading statuses from the WhatsApp status folders and saved ones from the WASS 2.0 folder
    private void loadStatuses() {
        statusFiles = new ArrayList<>();
        statusFiles.add(STATUSES_DIR);
        statusFiles.add(BUSINESS_DIR);
        statusFiles.add(GB_DIR);
        statusFiles.add(PARALLEL_DIR);
        // Each existing folder gets its own thread, so onStatusesLoaded can fire once per folder
        // that has files, in any order. Each thread fills its own lists, which are appended to
        // the shared ones on the UI thread.
        boolean found = false;
        for (final File dir : statusFiles) {
            if (dir.exists()) {
                found = true;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File[] files = dir.listFiles();
                        final ArrayList<MediaItem> images = new ArrayList<>();
                        final ArrayList<MediaItem> videos = new ArrayList<>();
                        // An empty or unreadable folder produces no onStatusesLoaded call and no
                        // error, because it still counted as found.
                        if (files != null && files.length > 0) {
                            Arrays.sort(files, MODIFIED_COMPARATOR);
                            for (File file : files) {
                                MediaItem mi = new MediaItem(file.getAbsolutePath(),false);
                                if (mi.isVideo()) {
                                    videos.add(mi);
                                } else {
                                    images.add(mi);
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The shared lists are touched only here, on the UI thread, so
                                    // the background threads never write them concurrently.
                                    statusItems.addAll(images);
                                    flaggedItems.addAll(videos);
                                    listener.onStatusesLoaded();
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        }
        // Reported only when none of the four status folders exists.
        if (!found) {
            String error = "WhatsApp Status directory not found";
            reportError(error);
        }
        if (SAVED_DIR.exists()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = SAVED_DIR.listFiles();
                    final ArrayList<MediaItem> items = new ArrayList<>();
                    if (files != null && files.length > 0) {
                        Arrays.sort(files, MODIFIED_COMPARATOR);
                        for (File file : files) {
                            // Saved files are built with the flag true and all go into one list,
                            // without being split by media type.
                            MediaItem si = new MediaItem(file.getAbsolutePath(),true);
                            items.add(si);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                savedStatusItems.addAll(items);
                                listener.onStatusesLoaded();
                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            // The folder is created, but the error is still reported and nothing is loaded on this
            // run.
            SAVED_DIR.mkdir();
            String error = "Saved WhatsApp Statuses directory not found";
            reportError(error);
        }
    }

    /**
     * Empty until the loading thread for a folder has run.
     */
    public ArrayList<MediaItem> getStatusItems() {
        return statusItems;
    }

    /**
     * Like the other getters, this returns the live list that later batches keep extending.
     */
    public ArrayList<MediaItem> getSavedStatusItems() {
        return savedStatusItems;
    }

    public ArrayList<MediaItem> getFlaggedItems() {
        return flaggedItems;
    }

    public interface StatusLoadListener {
        void onStatusesLoaded();

        void onError(String errorMessage);
    }

}
