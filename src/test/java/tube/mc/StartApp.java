/*
 * Starts the app once against the local SkinSite and prints the tab titles, then the first tab's
 * skins with their credits, to standard output. It keeps the normal AsyncTask executor, so loads
 * run in the background and the list is polled instead of being read at once.
 */
package tube.mc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tube.mc.site.SkinSite;

// The README's start, not a test.
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        SkinSite site = new SkinSite();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText());

        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        RecyclerView list = (RecyclerView) ((PagerAdapter) viewPager.getAdapter()).getCurrentFragment(0)
                .getView().findViewById(R.id.recyclerView);
        // Polls up to 100 times, sleeping 100 ms and idling the main looper each time, so it waits
        // about ten seconds at most and stops as soon as the list has any item.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++)
        {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            // Each row gets a fresh holder of view type 0, bound by hand, so every item can be
            // printed without laying out or scrolling the list.
            SkinsAdapter.ViewHolder row = (SkinsAdapter.ViewHolder) list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println("Skin: " + row.mTextviewName.getText() + " (" + row.mTextViewCredit.getText() + ")");
        }
        site.stop();
    }
}
