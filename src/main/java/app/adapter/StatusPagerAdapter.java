/*
 * Supplies a three-page tab pager of photo, video and saved status lists. The three fragments are
 * created once in the constructor, and getItem hands back those same instances for every request.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.statuslist.PhotoStatusFragment;
import app.statuslist.SavedStatusFragment;
import app.statuslist.VideoStatusFragment;

public class StatusPagerAdapter extends FragmentPagerAdapter {
    private final PhotoStatusFragment photoFragment;
    private final VideoStatusFragment videoFragment;
    private final SavedStatusFragment savedFragment;

    public StatusPagerAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen is resumed, so the onResume of
        // StatusListFragment runs for the current tab.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        photoFragment = new PhotoStatusFragment();
        videoFragment = new VideoStatusFragment();
        savedFragment = new SavedStatusFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "PHOTO";
        else if (position == 1)
            return "VIDEO";
        else if (position==2) return "SAVED";
        return "DOWNLOADABLE";
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return photoFragment;
        else if (position == 1)
            return videoFragment;
        // Position 2, and any other index, maps to the saved list.
        return savedFragment;
    }


}
