package app.listing;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class ReviewsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public int tabCount;
    public ViewPager viewPager;

    public ItemListFragment featuredFragment = null;
    public GameListFragment gamesFragment = null;
    public CategoryListFragment categoriesFragment = null;
    public NotificationsFragment notificationsFragment = null;
    public AppListFragment appsFragment = null;

    /**
     * Indexed by page position, so the order must match the cases in getItem; a position past four
     * throws here.
     */
    public String[] tabTitles = new String[] {"Öne Çıkanlar", "Oyun", "Uygulama", "Kategoriler", "Bildirimler" };

    public ReviewsPagerAdapter(androidx.fragment.app.FragmentManager fm, int behavior, int numOfTabs, ViewPager viewPager)
    {
        super(fm, behavior);

        // numOfTabs should be at most five, the number of titles.
        this.tabCount = numOfTabs;
        this.viewPager = viewPager;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    // fragment for the tab, created once and reused
    @Override
    public Fragment getItem(int position) {
        // Each known tab's fragment is kept in a field and returned on later calls; any other
        // position gets a new empty Fragment every time.
        switch (position)
        {
            case 0:
                // Only this tab is given the ViewPager.
                return featuredFragment != null ? featuredFragment : (featuredFragment = new ItemListFragment(viewPager));

            case 1:
                return gamesFragment != null ? gamesFragment : (gamesFragment = new GameListFragment());

            case 2:
                return appsFragment != null ? appsFragment : (appsFragment = new AppListFragment());

            case 3:
                return categoriesFragment != null ? categoriesFragment : (categoriesFragment = new CategoryListFragment());

            case 4:
                return notificationsFragment != null ? notificationsFragment : (notificationsFragment = new NotificationsFragment());

            default:
                return new Fragment();
        }
    }

    // A recreated activity gets its restored tab fragments from the FragmentManager without a
    // getItem call, so the fields are also filled here.
    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        Object f = super.instantiateItem(container, position);
        if (f instanceof ItemListFragment) featuredFragment = (ItemListFragment) f;
        if (f instanceof GameListFragment) gamesFragment = (GameListFragment) f;
        if (f instanceof AppListFragment) appsFragment = (AppListFragment) f;
        if (f instanceof CategoryListFragment) categoriesFragment = (CategoryListFragment) f;
        if (f instanceof NotificationsFragment) notificationsFragment = (NotificationsFragment) f;
        return f;
    }

    // tab count
    @Override
    public int getCount() {
        return tabCount;
    }
}
