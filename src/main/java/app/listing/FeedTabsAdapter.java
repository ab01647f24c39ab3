/*
 * Supplies the pages for a tabbed pager. Positions 0 and 1 give a latest and a popular fragment,
 * each created on first request with categoryCode and then cached in a field. Any other position
 * gets a new empty Fragment on every call. The page count comes from the constructor, not from the
 * title array.
 */
package app.listing;

import androidx.fragment.app.Fragment;

public class FeedTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public LatestCategoryFragment latestFragment = null;
    public PopularCategoryFragment popularFragment = null;
    public String categoryCode = "";
    
    public String[] tabTitles = new String[]{
      "En Son", "En Popüler"  
    };
    
    /**
     * Returned by getCount and set only in the constructor.
     */
    public int tabCount;

    public FeedTabsAdapter(androidx.fragment.app.FragmentManager fm, int behaviour, int numOfTabs) {
        super(fm, behaviour);
        this.tabCount = numOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles holds two entries, so titles exist only for positions 0 and 1.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            // Created once and reused. categoryCode is read only at first creation, so changing it
            // later does not affect existing tabs.
            if (latestFragment==null) { latestFragment = new LatestCategoryFragment(categoryCode); }
            return latestFragment;
            case 1:
            if (popularFragment==null) { popularFragment = new PopularCategoryFragment(categoryCode); }
            return popularFragment;            
            // From position 2 on, nothing is cached: each call builds a new, empty Fragment.
            case 2:
            return new Fragment();
            case 3:
            return new Fragment();
            case 4:
            return new Fragment();
            default:
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
