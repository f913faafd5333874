/*
 * Feeds a view pager from two parallel lists, fragments and titles, which addPage appends to
 * together; page count, titles and item IDs all follow list position.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnelix.android.wdb.footprint.fragment.BaseFootprintFragment;

import java.util.ArrayList;
import java.util.List;

public class FootprintPagerAdapter extends FragmentPagerAdapter {

    /**
     * Hands back the stored fragment instance rather than creating a new one.
     */
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Index i of this list and of titles describe the same page.
     */
    private List<BaseFootprintFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FootprintPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(BaseFootprintFragment fragment, String title) {
        fragments.add(fragment);
        // String.valueOf stores a null title as the text "null" rather than null.
        titles.add(String.valueOf(title));
    }

    public BaseFootprintFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Position doubles as the ID, so reordering pages would make the pager reuse the fragment kept
     * under the old position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in both lists, so later pages keep their index and getCount its size.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns the live list, so changes made through it alter the adapter's pages.
     */
    public List<BaseFootprintFragment> getFragments() {
        return fragments;
    }
}
