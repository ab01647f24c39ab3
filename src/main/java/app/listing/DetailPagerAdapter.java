/*
 * Supplies the two tabs of an app's detail screen to a ViewPager. Position 0 gives the about
 * fragment and position 1 the comments fragment. Each is created on its first getItem call from
 * uygulamaId, appId and extras, then reused, so those fields must be set before the pager first
 * asks for a page. Other positions give a blank Fragment, and the page count is the tab count
 * passed in.
 */
package app.listing;

import androidx.fragment.app.Fragment;

public class DetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public int tabCount;
    public AppDetailFragment aboutFragment = null;
    public CommentsFragment commentsFragment = null;
    public String uygulamaId = "";
    public String appId = "";
    public Object extras = null;

    public DetailPagerAdapter(androidx.fragment.app.FragmentManager fm, int behavior, int NumOfTabs) {
        super(fm, behavior);
        this.tabCount = NumOfTabs;
    }

    /**
     * Titles are indexed by position, so this array holds entries for positions 0 and 1.
     */
    public String[] tabTitles = new String[]{"Hakkında", "Yorumlar"};

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // return fragment based in given position
    	Fragment f;
        switch (position) {
            case 0:
		if(aboutFragment == null){ 
			aboutFragment = new AppDetailFragment(uygulamaId, appId, extras);
			f = aboutFragment;
		}else{
			f = aboutFragment;
		}
                return f;
            case 1:
                if(commentsFragment == null){ 
			commentsFragment = new CommentsFragment(uygulamaId, appId);
                   	f = commentsFragment;
		}else{
			f = commentsFragment;
		}
		return f;
            case 2:
                return new Fragment();
            case 3:
                return new Fragment();
            case 4:
                return new Fragment();
        }
        return new Fragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
