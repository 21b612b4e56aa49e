/*
 * Base screen for the status tabs. It shows a three-column grid whose items come from
 * getStatusList, which each subclass answers from the StatusLoader created in onCreateView. That
 * loader gets this fragment as its load listener. onStatusesLoaded builds a StatusAdapter over the
 * chosen list, and the adapter's row callbacks come back here to delete, save, share or open the
 * item at a position. Opening adds a StatusViewerFragment on top, passing the list and the index
 * through its arguments.
 */
package app.statuslist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatusAdapter;
import app.media.model.MediaItem;
import app.viewer.StatusViewerFragment;

import com.obtatro.whatsappstatussaver.R;
import com.obtatro.whatsappstatussaver.utils.StatusList;
import com.obtatro.whatsappstatussaver.utils.StatusLoader;
import com.obtatro.whatsappstatussaver.utils.StatusSaver;
import com.obtatro.whatsappstatussaver.utils.UriCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class StatusListFragment extends Fragment implements StatusAdapter.StatusActionListener,
        StatusLoader.StatusLoadListener, StatusViewerFragment.ViewerCallback, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private StatusLoader statusLoader;
    private SwipeRefreshLayout swipeRefresh;
    StatusAdapter statusAdapter;
    StatusViewerFragment viewerFragment;

    /**
     * Shows the action bar and tabs again, since StatusViewerFragment hides the tabs while it is
     * on top.
     */
    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_statuses, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvStatuses);
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        // getStatusLoader returns this field, so subclasses' getStatusList can only be called
        // after onCreateView has run.
        statusLoader = new StatusLoader(getActivity(), this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onDelete(int position) {
        File file = new File(getStatusList().get(position).getPath());
        try {
            // When the file exists but cannot be deleted, its entry stays and the error toast
            // below is shown.
            if (file.exists()) {
                if (file.delete()) {
                    Toast.makeText(getContext(), "Status deleted", Toast.LENGTH_SHORT).show();
                } else throw new IOException("Status not deleted");
                // The entry is removed only after a successful delete. The range change rebinds
                // the rows from the removed position onward, so their holders pick up shifted
                // positions.
                getStatusList().remove(position);
                statusAdapter.notifyItemRemoved(position);
                statusAdapter.notifyItemRangeChanged(position, getStatusList().size());
            } else Toast.makeText(getContext(), "Status not deleted" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error while deleting, Please delete it from gallery",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSave(int position) {

        try {
            // An IOException is logged and the user is told that nothing was saved.
            StatusSaver.saveStatus(new File(getStatusList().get(position).getPath()), getContext());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Status not saved", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onShare(int position) {
        Toast.makeText(getActivity(), "Choose app to share", Toast.LENGTH_SHORT).show();
        MediaItem Item = getStatusList().get(position);
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME type follows isVideo: video/mp4 for videos and image/jpg for everything else.
        share.setType(Item.isVideo()? "video/mp4" : "image/jpg");
        share.putExtra(Intent.EXTRA_STREAM, UriCompat.getUriForFile(getActivity(), new File(getStatusList().get(position).getPath()), share));
        share.putExtra(Intent.EXTRA_TEXT, "Shared using WASS 2.0 - https://play.google.com/store/apps/details?id=com.obtatro.whatsappstatussaver");
        startActivity(Intent.createChooser(share, "Share using"));
    }

    @Override
    public void onOpen(int position) {
        MediaItem file = getStatusList().get(position);
        try {
            viewerFragment = StatusViewerFragment.newInstance();
            Bundle bundle = new Bundle();
            // The keys "StatusList" and "current" are the ones StatusViewerFragment.onCreateView
            // reads back, so both sides must change together.
            bundle.putSerializable("StatusList", new StatusList(getStatusList()).getStatuses());
            bundle.putInt("current", position);
            viewerFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.scale_up, R.anim.show_from_bottom);
            // add rather than replace keeps this list fragment alive under the viewer. The back
            // stack entry lets Back pop the viewer and return to the grid.
            fragmentTransaction.add(R.id.replacefrage, viewerFragment);
            fragmentTransaction.addToBackStack("12");
            fragmentTransaction.commit();
        }catch (ActivityNotFoundException ae) {
            ae.printStackTrace();
            Toast.makeText(getActivity(), R.string.No_viewer_found, Toast.LENGTH_SHORT).show();}
    }

    @Override
    public void onRefresh() {

        // A Handler built here posts to the main thread's looper. After 500 ms it stops the
        // spinner and builds a fresh loader with this fragment as its listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                statusLoader = new StatusLoader(getActivity(), StatusListFragment.this);
            }
        }, 500);
    }

    protected StatusLoader getStatusLoader() {
        return statusLoader;
    }


    @Override
    public void onStatusesLoaded() {
        // A new adapter is created on each load, wrapping whatever list getStatusList returns at
        // that moment.
        statusAdapter = new StatusAdapter(getContext(), getStatusList(), StatusListFragment.this);
        recyclerView.setAdapter(statusAdapter);
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Each subclass picks which of the loader's lists the grid, the row actions and the viewer all
     * work on.
     */
    public abstract ArrayList<MediaItem> getStatusList();
}
