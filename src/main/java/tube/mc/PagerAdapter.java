/*
 * Supplies the tab pages. Each position maps to a listing URL, either the main skins listing or
 * one category, and gets a new MainFragment for it. Created fragments are kept in a map by
 * position so the host can call methods such as a search on the page it shows. destroyItem drops
 * the entry when the pager releases that page.
 */
package tube.mc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PagerAdapter extends FragmentStatePagerAdapter
{
    public static final String BASE_URL = "http://mcpedl.com/skins/";
    public static final String CATEGORY_URL = "http://mcpedl.com/skincategory/";

    /**
     * Reported by getCount. Only positions 0 to 12 have URLs, so a larger count creates fragments
     * with an empty URL.
     */
    int mNumOfTabs;
    Map<Integer, Fragment> mPageReferenceMap;

    public PagerAdapter(FragmentManager fm, int NumOfTabs)
    {
        super(fm);
        this.mNumOfTabs = NumOfTabs;

        mPageReferenceMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position)
    {
        String url;
        // Position 0 is the full listing and 1 to 12 are categories; for example, 2 gives
        // CATEGORY_URL + "sports/".
        switch (position)
        {
            case 0:
                url = BASE_URL;
                break;
            case 1:
                url = CATEGORY_URL + "movies/";
                break;
            case 2:
                url = CATEGORY_URL + "sports/";
                break;
            case 3:
                url = CATEGORY_URL + "games/";
                break;
            case 4:
                url = CATEGORY_URL + "music/";
                break;
            case 5:
                url = CATEGORY_URL + "fantasy/";
                break;
            case 6:
                url = CATEGORY_URL + "animals/";
                break;
            case 7:
                url = CATEGORY_URL + "monsters/";
                break;
            case 8:
                url = CATEGORY_URL + "tv/";
                break;
            case 9:
                url = CATEGORY_URL + "mobs/";
                break;
            case 10:
                url = CATEGORY_URL + "scary/";
                break;
            case 11:
                url = CATEGORY_URL + "professions/";
                break;
            case 12:
                url = CATEGORY_URL + "other/";
                break;
            default:
                url = "";
        }

        // A later getItem for the same position overwrites the previous map entry.
        MainFragment fragment = MainFragment.newInstance(url);

        // Put all the fragments in the map so we can later use them by position
        mPageReferenceMap.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount()
    {
        return mNumOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
        // Keeps the map limited to pages the pager still holds, so a destroyed fragment is not
        // handed out.
        mPageReferenceMap.remove(position);
    }

    // Return the fragment by position in order to call functions and affect only the relative fragment
    public Fragment getCurrentFragment(int position)
    {
        // Returns null for a position that was never created or has been destroyed.
        return mPageReferenceMap.get(position);
    }
}
