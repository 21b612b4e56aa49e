/*
 * Drives MainActivity through Robolectric as a user would: allowing or denying permissions,
 * opening each tab, saving, deleting, sharing, opening the viewer and pulling to refresh. Files
 * are written into the emulated storage first, and their modification times decide row order.
 * settle is called wherever work runs on other threads. Intents sent to other apps are read back
 * from the activity's shadow, and any file URI in them is checked by querying the app's
 * FileProvider.
 */
package com.obtatro.whatsappstatussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.viewer.StatusViewerFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.clans.fab.FloatingActionMenu;
import com.obtatro.whatsappstatussaver.activities.MainActivity;
import com.obtatro.whatsappstatussaver.utils.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The jobs of the main screen and the viewer, as a user does them. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startAsksForPermissionsThenShowsTabsAndSettingsMenu() throws Exception {
        // Permissions are not granted here, so the checker asks for them and the pager stays
        // without an adapter.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpStatuses);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertNull(pager.getAdapter());

        // Granting in the shadow matches what the system records after Allow. new int[5] is five
        // zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[5]);
        settle();
        // The adapter is attached only after the result, with one page per tab.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("PHOTO", pager.getAdapter().getPageTitle(0));
        assertEquals("VIDEO", pager.getAdapter().getPageTitle(1));
        assertEquals("SAVED", pager.getAdapter().getPageTitle(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());

        // The toolbar is the support action bar, so the options menu lives on it.
        // performIdentifierAction reaches onOptionsItemSelected.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Settings", menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsTellTheUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED. The toast is shown at once, so no settle is
        // needed.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertNull(((ViewPager) activity.findViewById(R.id.vpStatuses)).getAdapter());
        assertEquals("Statuses cannot be read without the storage permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoTabShowsImagesNewestFirstWithSave() throws Exception {
        // Three files. The photo tab should list old.jpg and new.png but not clip.mp4, with
        // new.png first as the newest.
        write(STATUSES, "old.jpg", 1000000);
        write(STATUSES, "new.png", 2000000);
        write(STATUSES, "clip.mp4", 3000000);
        RecyclerView grid = grid(startMain(), 0);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = row(grid, 0);
        // A controller is set once the row's image has been bound to its file.
        assertTrue(((SimpleDraweeView) first.findViewById(R.id.ivThumbnail)).getController() != null);
        // Status rows offer save. Delete belongs to the saved tab and the play icon to videos.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ibSaveToGallery).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.ibDelete).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.playIcon).getVisibility());
    }

    @Test
    public void videoTabShowsMp4WithPlayIcon() throws Exception {
        write(STATUSES, "a.jpg", 1000000);
        write(STATUSES, "clip.mp4", 2000000);
        RecyclerView grid = grid(startMain(), 1);
        // Only clip.mp4 of the two files is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.playIcon).getVisibility());
    }

    @Test
    public void savedTabShowsSavedFilesWithDelete() throws Exception {
        // With no status folder at all, the other tabs start empty.
        STATUSES.delete();
        // A file in the saved folder appears only under the SAVED tab.
        write(SAVED, "kept.jpg", 1000000);
        RecyclerView grid = grid(startMain(), 2);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Saved rows swap the buttons: delete is shown and save is hidden.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.ibDelete).getVisibility());
        assertEquals(View.INVISIBLE, row(grid, 0).findViewById(R.id.ibSaveToGallery).getVisibility());
    }

    @Test
    public void saveCopiesIntoSavedFolderAndScans() throws Exception {
        File status = write(STATUSES, "a.jpg", 1000000);
        // The save completes within the click itself, since the folder is read with no settle.
        row(grid(startMain(), 0), 0).findViewById(R.id.ibSaveToGallery).performClick();
        File[] saved = SAVED.listFiles();
        assertEquals(1, saved.length);
        // Only the copy's extension and bytes are checked, not its name.
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The first broadcast asks the media scanner to index the new file, by its plain file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Status Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesSavedFileAndRow() throws Exception {
        File kept = write(SAVED, "kept.jpg", 1000000);
        // gone.jpg is newer, so it is row 0 and the one deleted.
        write(SAVED, "gone.jpg", 2000000);
        RecyclerView grid = grid(startMain(), 2);
        row(grid, 0).findViewById(R.id.ibDelete).performClick();
        settle();
        // The file and its row are both gone after the click and a settle.
        assertFalse(new File(SAVED, "gone.jpg").exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());

        // kept.jpg is removed behind the app's back. The next delete, of kept.jpg now in row 0,
        // fails and keeps its row, and the toast has the path appended directly to the message.
        kept.delete();
        row(grid, 0).findViewById(R.id.ibDelete).performClick();
        assertEquals("Status not deleted" + kept.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void longPressSharesContentUriThroughChooser() throws Exception {
        File status = write(STATUSES, "a.jpg", 1000000);
        MainActivity activity = startMain();
        // A long press shares the file instead of opening the viewer.
        row(grid(activity, 0), 0).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual SEND intent, which carries the type and stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertReadsBack(status, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOpensViewerAtItemFullScreenWithoutTabs() throws Exception {
        // a.jpg is newer and therefore row 0, so tapping row 1 opens b.jpg.
        write(STATUSES, "a.jpg", 2000000);
        write(STATUSES, "b.jpg", 1000000);
        MainActivity activity = startMain();
        row(grid(activity, 0), 1).performClick();
        settle();
        StatusViewerFragment viewer = (StatusViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.replacefrage);
        // The viewer gets the tab's whole list, two items, and opens at the tapped position.
        assertEquals(1, ((ViewPager) viewer.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, ((ViewPager) viewer.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        // Opening the viewer hides the tabs and puts the window in full screen.
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void tapOnVideoPagePlaysItInAnotherApp() throws Exception {
        File clip = write(STATUSES, "clip.mp4", 1000000);
        MainActivity activity = startMain();
        row(grid(activity, 1), 0).performClick();
        settle();
        // The only page sits at child 0, since the video tab holds one item.
        View page = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        page.findViewById(R.id.playVideo).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The read grant that UriCompat adds is what lets the player open the content URI.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertReadsBack(clip, play.getData());
    }

    @Test
    public void viewerMenuSendsSetsAsAndShares() throws Exception {
        File status = write(STATUSES, "a.jpg", 1000000);
        MainActivity activity = startMain();
        row(grid(activity, 0), 0).performClick();
        settle();
        // The floating menu is shown over the viewer.
        assertFalse(((FloatingActionMenu) activity.findViewById(R.id.menu_red)).isMenuButtonHidden());

        activity.findViewById(R.id.fab1).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the three buttons'
        // intents are read in the order they were clicked.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // fab1 sends straight to one fixed package, with no chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertReadsBack(status, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.fab2).performClick();
        Intent setAs = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set image as", setAs.getStringExtra(Intent.EXTRA_TITLE));
        // fab2 wraps an ATTACH_DATA intent for the same file in its chooser.
        Intent attach = setAs.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertReadsBack(status, attach.getData());

        activity.findViewById(R.id.fab3).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share image using", share.getStringExtra(Intent.EXTRA_TITLE));
        // fab3 wraps a SEND in a chooser, like the long press, but under its own title.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void backClosesViewerAndRestoresList() throws Exception {
        write(STATUSES, "a.jpg", 1000000);
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity, 0);
        row(grid, 0).performClick();
        settle();
        // Back goes through the dispatcher, as a press of the back key would.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        // The viewer is removed, and everything it hid or disabled comes back, with the list still
        // loaded.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.replacefrage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.vpStatuses).isClickable());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReadsFoldersAgain() throws Exception {
        write(STATUSES, "a.jpg", 1000000);
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity, 0);
        // Written after the tab has loaded, so only a reload can show it.
        write(STATUSES, "b.jpg", 2000000);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
        // Set by hand, because calling the listener directly skips the layout's own refreshing
        // state.
        swipe.setRefreshing(true);
        // What the layout calls when the user pulls: the listener that the tab set on it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The reload runs on another thread, so the count is still 1 until settle lets it finish.
        assertEquals(1, grid.getAdapter().getItemCount());
        settle();
        // The tab clears the spinner once the reload is done.
        assertFalse(swipe.isRefreshing());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** The app's FileProvider resolves the URI back to the file, as the receiving app would. */
    private static void assertReadsBack(File file, Uri uri) {
        // A content scheme shows that UriCompat took its FileProvider branch.
        assertEquals("content", uri.getScheme());
        // With a null projection, FileProvider returns its display name and size columns.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size equals the name's length, because write stores the name as the content.
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
