package app.statuslist;

import app.media.model.MediaItem;

import java.util.ArrayList;

/**
 * Simple {@link Fragment} subclass.
 */
public class PhotoStatusFragment extends StatusListFragment {

    public PhotoStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public ArrayList<MediaItem> getStatusList() {
        // Photo tab: shows the status items of the loader.
        return getStatusLoader().getStatusItems();
    }
}
