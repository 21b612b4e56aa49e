package app.statuslist;

import app.media.model.MediaItem;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoStatusFragment extends StatusListFragment {


    public VideoStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public ArrayList<MediaItem> getStatusList() {
        // Video tab: shows the flagged items of the loader.
        return getStatusLoader().getFlaggedItems();
    }
}
