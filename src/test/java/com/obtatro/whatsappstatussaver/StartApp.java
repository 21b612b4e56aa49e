/*
 * Runs the app on real files rather than checking it. It copies the folder named by the statuses
 * system property into the status folder and starts MainActivity with permissions held. It then
 * prints each tab's title, item count and file names, and saves a picture of the first tab. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.obtatro.whatsappstatussaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StatusPagerAdapter;
import app.statuslist.StatusListFragment;

import com.obtatro.whatsappstatussaver.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app in Robolectric, its host here, as a user who allows the storage permissions:
 * {@code mvn test -Dtest=StartApp -Dstatuses=FOLDER}. The files of FOLDER become the statuses.
 * Prints what each tab shows and writes the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Each entry is copied under its own name. Files.copy fails if the target exists, which
        // the emptied storage rules out.
        for (File file : new File(System.getProperty("statuses")).listFiles()) {
            Files.copy(file.toPath(), new File(STATUSES, file.getName()).toPath());
        }
        MainActivity activity = startMain();
        ViewPager pager = activity.findViewById(R.id.vpStatuses);
        StatusPagerAdapter tabs = (StatusPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            RecyclerView grid = grid(activity, i);
            // The tab fragment exposes the list behind its grid, and the printed names follow that
            // list's order.
            StatusListFragment tab = (StatusListFragment) tabs.getItem(i);
            System.out.println(tabs.getPageTitle(i) + " (" + grid.getAdapter().getItemCount() + ")");
            for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
                System.out.println("  " + new File(tab.getStatusList().get(row).getPath()).getName());
            }
        }
        // Back to the first tab, so the picture shows it.
        grid(activity, 0);
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as Robolectric laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
