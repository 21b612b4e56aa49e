package com.obtatro.whatsappstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StatusPagerAdapter;
import app.statuslist.StatusListFragment;

import com.obtatro.whatsappstatussaver.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in Robolectric, its host here, as a user who allows the storage permissions:
 * {@code mvn test -Dtest=StartApp -Dstatuses=FOLDER}. The files of FOLDER become the statuses.
 * Prints what each tab shows and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        File statuses = new File(sdcard, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (File file : new File(System.getProperty("statuses")).listFiles()) {
            Files.copy(file.toPath(), new File(statuses, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpStatuses);
        StatusPagerAdapter tabs = (StatusPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            pager.setCurrentItem(i, false);
            settle();
            StatusListFragment tab = (StatusListFragment) tabs.getItem(i);
            RecyclerView grid = tab.getView().findViewById(R.id.rvStatuses);
            System.out.println(tabs.getPageTitle(i) + " (" + grid.getAdapter().getItemCount() + ")");
            for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
                System.out.println("  " + new File(tab.getStatusList().get(row).getPath()).getName());
            }
        }
        pager.setCurrentItem(0, false);
        settle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    /** Lets the loaders' threads and Fresco's decoders finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
