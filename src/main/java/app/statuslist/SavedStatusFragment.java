/*
 * Fills the shared status grid with the loader's saved status items.
 */
package app.statuslist;

import app.media.model.MediaItem;

import java.util.ArrayList;

public class SavedStatusFragment extends StatusListFragment {

    public SavedStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public ArrayList<MediaItem> getStatusList() {
        return getStatusLoader().getSavedStatusItems();
    }
}
