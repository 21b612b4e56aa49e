/*
 * Tests the rules beneath the screens directly: ThemeResolver's exact colour match, which paths
 * count as video, the extension of saved copies, how StatusLoader sorts, splits and reports its
 * folders, and which path PermissionChecker takes. Loader and checker events are recorded as
 * strings in calls, in the order they arrive, and compared as whole lists.
 */
package com.obtatro.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.media.model.MediaItem;

import com.obtatro.whatsappstatussaver.utils.PermissionChecker;
import com.obtatro.whatsappstatussaver.utils.StatusLoader;
import com.obtatro.whatsappstatussaver.utils.StatusSaver;
import com.obtatro.whatsappstatussaver.utils.ThemeResolver;
import com.obtatro.whatsappstatussaver.utils.ThemeState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on. */
public class StatusRulesTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void themeResolverMapsExactColoursOnly() {
        // Only the exact value maps to AppTheme_red. One higher falls back to AppTheme.
        ThemeState.currentColor = -769226;
        new ThemeResolver().resolveTheme();
        assertEquals(R.style.AppTheme_red, ThemeState.currentTheme);
        ThemeState.currentColor = -769225;
        new ThemeResolver().resolveTheme();
        assertEquals(R.style.AppTheme, ThemeState.currentTheme);
    }

    @Test
    public void onlyLowercaseMp4IsVideo() {
        assertTrue(new MediaItem("/s/clip.mp4", false).isVideo());
        // Upper case does not count, and a true second argument does not make a .jpg a video.
        assertFalse(new MediaItem("/s/clip.MP4", false).isVideo());
        assertFalse(new MediaItem("/s/photo.jpg", true).isVideo());
    }

    @Test
    public void savedCopyIsMp4OnlyForMp4Paths() throws Exception {
        // Saving works straight from a file and the application context, with no activity or tab.
        StatusSaver.saveStatus(write(STATUSES, "clip.mp4", 1000), RuntimeEnvironment.getApplication());
        StatusSaver.saveStatus(write(STATUSES, "photo.png", 1000), RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (File file : SAVED.listFiles()) {
            // Keeps each name's extension from its last dot, e.g. .mp4.
            names.add(file.getName().substring(file.getName().lastIndexOf('.')));
        }
        names.sort(null);
        // The .png becomes a .jpg copy, and only .mp4 keeps its own extension. The list is sorted
        // first because listFiles gives no fixed order.
        assertEquals(List.of(".jpg", ".mp4"), names);
    }

    @Test
    public void loaderSortsNewestFirstSplitsVideosAndMarksSaved() throws Exception {
        write(STATUSES, "old.jpg", 1000000);
        write(STATUSES, "clip.mp4", 2000000);
        write(STATUSES, "new.jpg", 3000000);
        write(SAVED, "copy.jpg", 1000000);
        // A second status folder, whose video is listed alongside the others.
        write(new File(SDCARD, "WhatsApp Business/Media/.Statuses"), "biz.mp4", 500000);
        StatusLoader loader = load();
        assertEquals("new.jpg", new File(loader.getStatusItems().get(0).getPath()).getName());
        assertEquals("old.jpg", new File(loader.getStatusItems().get(1).getPath()).getName());
        // Status items are images only, newest first.
        assertEquals(2, loader.getStatusItems().size());
        // The flagged list holds the videos of both folders, clip.mp4 and biz.mp4.
        assertEquals(2, loader.getFlaggedItems().size());
        assertTrue(loader.getFlaggedItems().get(0).isVideo() && loader.getFlaggedItems().get(1).isVideo());
        // Items from the saved folder are marked saved, and statuses are not.
        assertTrue(loader.getSavedStatusItems().get(0).isSaved());
        assertFalse(loader.getStatusItems().get(0).isSaved());
        // One call for each folder that has files, and no error for the folders that are missing.
        assertEquals(List.of("loaded", "loaded", "loaded"), calls);
    }

    @Test
    public void missingFoldersAreReportedAndSavedFolderCreated() throws Exception {
        // With neither the status folder nor the saved folder present, both absences are reported.
        STATUSES.delete();
        load();
        // The missing second status folder raises no error, and the two messages come in this
        // order.
        assertEquals(List.of("WhatsApp Status directory not found",
                "Saved WhatsApp Statuses directory not found"), calls);
        // The saved folder is created even though its absence was reported.
        assertTrue(SAVED.isDirectory());
    }

    @Test
    public void permissionCheckerBranches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null third argument the checker reports missing at once and requests nothing.
        new PermissionChecker(activity, callback(), null).checkPermissions();
        assertEquals(List.of("missing"), calls);

        new PermissionChecker(activity, callback(), activity).checkPermissions();
        // With an activity it sends a request with code 1 and calls back nothing until the result
        // arrives.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of("missing"), calls);

        allowPermissions();
        new PermissionChecker(activity, callback(), activity).checkPermissions();
        // Once the permissions are held, the check reports granted without a request.
        assertEquals(List.of("missing", "granted"), calls);
    }

    private StatusLoader load() throws InterruptedException {
        // Building the loader starts the load. settle waits for its threads and runs the callbacks
        // they post.
        StatusLoader loader = new StatusLoader(Robolectric.buildActivity(Activity.class).setup().get(),
                new StatusLoader.StatusLoadListener() {
                    @Override
                    public void onStatusesLoaded() {
                        calls.add("loaded");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        calls.add(errorMessage);
                    }
                });
        settle();
        return loader;
    }

    private PermissionChecker.PermissionCallback callback() {
        // Records each callback by name in calls.
        return new PermissionChecker.PermissionCallback() {
            @Override
            public void onPermissionsMissing() {
                calls.add("missing");
            }

            @Override
            public void onPermissionsGranted() {
                calls.add("granted");
            }
        };
    }
}
