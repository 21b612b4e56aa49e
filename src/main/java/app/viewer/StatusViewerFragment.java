/*
 * Full-screen pager over the status list and start index that StatusListFragment.onOpen puts in
 * the arguments. onCreateView reads those arguments and switches the window to fullscreen.
 * onViewCreated builds a VideoPagerAdapter, jumps to the start index and animates in a floating
 * action menu. Its three buttons send, set-as or share the file of the page currently shown.
 * onResume hides the tabs, and onPause, onStop and onDestroy force the window out of fullscreen,
 * with onDestroy also restoring the tabs and action bar.
 */
package app.viewer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.media.model.MediaItem;
import app.media.pager.VideoPagerAdapter;

import com.obtatro.whatsappstatussaver.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obtatro.whatsappstatussaver.utils.UriCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusViewerFragment extends Fragment {
    /**
     * Set in onCreate and read in onResume.
     */
    boolean created;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabWhatsApp, fabSetAs, fabShare;
    private ArrayList<MediaItem> statusList;
    /**
     * Holds the menus to animate in. Only fabMenu is ever added.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    /**
     * Created on the main thread with the fragment, so the posted menu animations run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    ViewPager viewPager;
    int currentPosition;
    VideoPagerAdapter pagerAdapter;

    public static StatusViewerFragment newInstance() {
        StatusViewerFragment fragment = new StatusViewerFragment();
        return fragment;
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The file is taken from the pager's current item at click time, so the action applies
            // to the page on screen, not to the start index.
            File file = new File(statusList.get(viewPager.getCurrentItem()).getPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uriForFile = UriCompat.getUriForFile(getContext(), file, intent);
            switch (v.getId()) {
                case R.id.fab1:
                    intent.setType("image/jpeg");
                    // Sets a fixed package on the send, so startActivity goes to that one app and
                    // shows no chooser.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    startActivity(intent);
                    break;
                case R.id.fab2:
                    Intent is = new Intent(Intent.ACTION_ATTACH_DATA);
                    is.setDataAndType(uriForFile, "image/jpg");
                    is.putExtra("mimeType", "image/jpg");
                    // Lets whichever app handles the set-as request read the content URI.
                    is.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(is, "Set image as"), 200);
                    break;
                case R.id.fab3:
                    Intent sti = new Intent(Intent.ACTION_SEND);
                    sti.setType("image/jpg");
                    sti.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    sti.putExtra(Intent.EXTRA_TEXT, "Shared using WASS 2.0 - https://play.google.com/store/apps/details?id=com.obtatro.whatsappstatussaver");
                    startActivity(Intent.createChooser(sti, "Share image using"));
                    break;
            }
        }
    };


    public interface ViewerCallback {

    }

    /**
     * Undoes the viewer's changes to the activity: it shows the tabs and action bar again and
     * forces the window out of fullscreen.
     */
    @Override
    public void onDestroy() {
        getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().findViewById(R.id.vpStatuses).setClickable(true);
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // FLAG_FORCE_NOT_FULLSCREEN overrides the FLAG_FULLSCREEN added in onCreateView, bringing
        // the status bar back when the viewer leaves the foreground.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // GONE rather than INVISIBLE frees the tab strip's space for the viewer.
        // StatusListFragment.onResume makes it visible again.
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
        if (created) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View view = inflater.inflate(R.layout.fragment_f_status__viewer, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Requires the arguments set by StatusListFragment.onOpen; without them getArguments
        // returns null and this line throws.
        statusList = (ArrayList<MediaItem>) getArguments().getSerializable("StatusList");
        currentPosition = getArguments().getInt("current");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be set before setCurrentItem, because ViewPager ignores a current item
        // while it has no adapter.
        pagerAdapter = new VideoPagerAdapter(getActivity(), statusList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the adapter's currentPosition equal to the selected page.
                pagerAdapter.currentPosition = i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.menu_red);
        fabWhatsApp = (FloatingActionButton) view.findViewById(R.id.fab1);
        fabSetAs = (FloatingActionButton) view.findViewById(R.id.fab2);
        fabShare = (FloatingActionButton) view.findViewById(R.id.fab3);
        menus.add(fabMenu);
        // Each menu is handled 150 ms after the previous one, starting at 400 ms.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }
        fabWhatsApp.setEnabled(true);
        fabMenu.setClosedOnTouchOutside(true);
        // Hides the button right away, without animation. The runnable posted above then shows it
        // with animation 400 ms later.
        fabMenu.hideMenuButton(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onViewCreated has assigned the three button fields
        // that this step needs.
        fabWhatsApp.setOnClickListener(actionClickListener);
        fabSetAs.setOnClickListener(actionClickListener);
        fabShare.setOnClickListener(actionClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Sets the translucent pixel format at creation, before onCreateView applies the same
        // format along with fullscreen.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

}
