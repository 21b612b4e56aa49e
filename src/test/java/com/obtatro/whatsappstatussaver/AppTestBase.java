/*
 * Base of the Robolectric tests. Before each test it resets ThemeState's statics, points external
 * storage at target/sdcard, deletes everything there and recreates the status folder. Its helpers
 * write files with chosen modification times, grant permissions, and start MainActivity with
 * permissions already held. settle waits for background loading by alternating real sleeps with
 * runs of the main looper. grid and row then reach a tab's list and one of its rows.
 */
package com.obtatro.whatsappstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StatusPagerAdapter;

import com.obtatro.whatsappstatussaver.activities.MainActivity;
import com.obtatro.whatsappstatussaver.utils.ThemeState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Puts the emulated external storage at one fixed folder, where StatusLoader's static folders lie,
 * and empties it before each test, which starts with ThemeState's defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Resolved once against the working directory, so a run from the project root uses that
     * project's target folder.
     */
    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    static final File STATUSES = new File(SDCARD, "WhatsApp/Media/.Statuses");
    static final File SAVED = new File(SDCARD, "WASS 2.0");

    @Before
    public void emptyStorage() throws IOException {
        // These fields are static and outlive each test, so a colour picked in one test would
        // otherwise carry into the next.
        ThemeState.currentColor = 0xff212121;
        ThemeState.currentTheme = R.style.AppTheme;
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        if (SDCARD.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(SDCARD.toPath())) {
                // Reverse order deletes each entry before the folder that holds it, since a folder
                // must be empty to be deleted. The root folder is deleted too.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Only the status folder is recreated. The saved folder is left missing, for the loader to
        // create.
        STATUSES.mkdirs();
    }

    static File write(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The content is the name itself, so each file's size equals its name's length, e.g. 5
        // bytes for a.jpg.
        Files.write(file.toPath(), name.getBytes());
        // The time is in milliseconds and decides the newest-first order, e.g. 2000000 sorts
        // before 1000000.
        file.setLastModified(modified);
        return file;
    }

    /** What a user does who taps Allow on PermissionChecker's request. */
    static void allowPermissions() {
        // Granted through the application's shadow, so permission checks made afterwards succeed
        // with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** Starts the app as a user who allows the storage permissions. */
    static MainActivity startMain() throws InterruptedException {
        // Granting before the activity is built means the checker finds the permissions held and
        // attaches the tabs without a request.
        allowPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the loaders' threads finish and runs what they posted, 1 s of the main looper's time. */
    static void settle() throws InterruptedException {
        // Ten rounds. Each 50 ms sleep gives the loaders' threads real time, and each 100 ms idle
        // runs what they have posted so far. Work posted late in one round is run in the next.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Selects a tab and returns its grid. */
    static RecyclerView grid(MainActivity activity, int tab) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.vpStatuses);
        // No smooth scroll, so the page is selected at once.
        pager.setCurrentItem(tab, false);
        settle();
        // getView is non-null only once the tab's view exists, which selecting the tab and
        // settling bring about.
        return ((StatusPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rvStatuses);
    }

    static View row(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows on screen can be reached.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
