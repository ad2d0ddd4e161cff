/*
 * Robolectric tests that drive MainActivity against the local SkinSite server. setUp starts the
 * server, makes AsyncTasks run inline and takes the activity through its lifecycle, and tearDown
 * stops the server. The helpers reach a tab's fragment view through PagerAdapter, bind a row of
 * its RecyclerView by hand to read its texts, click More, or type into the search box. Each helper
 * that triggers work idles the main looper so posted results land before the asserts. Expected
 * counts and titles follow the order and categories of stubs/skins.tsv.
 */
package tube.mc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tube.mc.site.SkinSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private SkinSite mSite;
    private MainActivity mActivity;
    private ViewPager mViewPager;

    @Before
    public void setUp() throws Exception
    {
        // SkinSite sets the HTTP proxy properties in its constructor, so it has to exist before
        // the activity's pages start loading.
        mSite = new SkinSite();
        // Running each AsyncTask on the calling thread makes a load finish inside the call that
        // started it, which lets the asserts below read results right away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mViewPager = mActivity.findViewById(R.id.viewPager);
    }

    @After
    public void tearDown()
    {
        mSite.stop();
    }

    private View page(int tab)
    {
        return ((PagerAdapter) mViewPager.getAdapter()).getCurrentFragment(tab).getView();
    }

    private int count(int tab)
    {
        return ((RecyclerView) page(tab).findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private SkinsAdapter.ViewHolder row(int tab, int position)
    {
        RecyclerView list = page(tab).findViewById(R.id.recyclerView);
        // Creating and binding a fresh holder with view type 0 reads any position without laying
        // out or scrolling the list.
        SkinsAdapter.ViewHolder row = (SkinsAdapter.ViewHolder) list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return row;
    }

    private String title(int tab, int position)
    {
        return row(tab, position).mTextviewName.getText().toString();
    }

    private int clickMore(int tab)
    {
        View more = page(tab).findViewById(R.id.buttonMore);
        more.performClick();
        // Idling runs the work posted to the main thread, such as delivering a loaded page, before
        // the button's visibility is read.
        shadowOf(getMainLooper()).idle();
        return more.getVisibility();
    }

    private void search(String text)
    {
        EditText searchBox = mActivity.findViewById(R.id.searchBox);
        searchBox.setText(text);
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startsWithThirteenTabsKeptInStepWithThePages()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MCApplication);
        assertEquals(MainActivity.class.getName(), mActivity.getPackageManager()
                .getLaunchIntentForPackage("tube.mc").getComponent().getClassName());
        TabLayout tabs = mActivity.findViewById(R.id.tabLayout);
        // Thirteen tabs, of which index 11 is Professions.
        assertEquals(13, tabs.getTabCount());
        assertEquals("Professions", tabs.getTabAt(11).getText().toString());
        assertTrue(((PagerAdapter) mViewPager.getAdapter()).getCurrentFragment(0) instanceof MainFragment);

        tabs.getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, mViewPager.getCurrentItem());
        assertEquals("Creeper Kid", title(3, 0));

        // This checks the reverse link: moving the pager also moves the selected tab.
        mViewPager.setCurrentItem(5);
        assertEquals(5, tabs.getSelectedTabPosition());
    }

    @Test
    public void browsingListsTheFirstPageOfEachTab() throws Exception
    {
        // The path is relative to the working directory of the test run; each line begins with
        // title, description and credit separated by tabs, which is why the prefix check below
        // works.
        List<String> skins = Files.readAllLines(Paths.get("stubs/skins.tsv"));
        assertEquals(10, count(0));
        for (int i = 0; i < 10; i++)
        {
            SkinsAdapter.ViewHolder row = row(0, i);
            assertTrue(skins.get(i).startsWith(row.mTextviewName.getText() + "\t" + row.mTextviewDesc.getText()
                    + "\t" + row.mTextViewCredit.getText() + "\t"));
        }
        // Tab 1 shows a category with only two skins, so its first page is short.
        assertEquals(2, count(1));
        assertEquals("Jedi Robe", title(1, 1));
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void moreAppendsTheNextPageUntilAShortOne()
    {
        // The first click adds a full page, 10 to 20, so More stays visible and the new page
        // starts at index 10. The second click brings only 5 rows, 25 in all, and that short page
        // hides the button, as tab 1's two-item page already did.
        assertEquals(View.VISIBLE, clickMore(0));
        assertEquals(20, count(0));
        assertEquals("Chef", title(0, 10));

        assertEquals(View.INVISIBLE, clickMore(0));
        assertEquals(25, count(0));
        assertEquals(View.INVISIBLE, page(1).findViewById(R.id.buttonMore).getVisibility());
    }

    @Test
    public void searchListsTheMatchesAndAnEmptyOneTheFirstPage()
    {
        // The match ignores case, so KNIGHT finds three titles.
        search("KNIGHT");
        assertEquals(3, count(0));
        assertEquals("Blue Knight", title(0, 2));

        // An empty search matches every title and so shows the first page again.
        search("");
        assertEquals(10, count(0));
        assertEquals("Pale Ghost", title(0, 9));

        // Searching "e" gives a full first page of 10 plus a second page of 9, so the total is 19.
        search("e");
        clickMore(0);
        assertEquals(19, count(0));
    }

    @Test
    public void downloadAsksForStorageThenEnqueuesTheSkin()
    {
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ShadowDownloadManager downloads = shadowOf(mActivity.getSystemService(DownloadManager.class));
        // Without the permission, the first click only asks for it and enqueues nothing.
        row(0, 3).mTextViewDownload.performClick();
        assertEquals(0, downloads.getRequestCount());
        assertEquals(write, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(write);
        // The grant delivers the parked download (request 0), and the second click, now permitted,
        // enqueues another (request 1); both name row 3, so they share URL and file name.
        mActivity.onRequestPermissionsResult(0, new String[]{write}, new int[]{PackageManager.PERMISSION_GRANTED});
        row(0, 3).mTextViewDownload.performClick();
        assertEquals(2, downloads.getRequestCount());
        for (long id = 0; id < 2; id++)
        {
            DownloadManager.Request request = downloads.getRequest(id);
            // The link keeps the site's host because SkinSite builds its links from the Host
            // header of the proxied request.
            assertEquals("http://mcpedl.com/file/3.png", shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/AC_DC Fan.png"));
        }
    }

    @Test
    public void aServerFaultToastsAndKeepsTheList()
    {
        // Tab 3's category holds exactly 10 skins: the first page is full, so More stays visible,
        // while page 2 finds none and the server answers 404, which shows the timeout toast and
        // leaves the 10 rows in place.
        mViewPager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, clickMore(3));
        assertEquals(mActivity.getString(R.string.server_timout), ShadowToast.getTextOfLatestToast());
        assertEquals(10, count(3));
    }

    @Test
    public void aPageLoadedAfterRotationIsDropped()
    {
        // Loads are collected instead of run, so the result of a load begun before recreate is
        // delivered after it. The test has no assert: it passes as long as that late delivery
        // throws nothing.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        page(0).findViewById(R.id.buttonMore).performClick();
        mActivity.recreate();
        loads.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aLoadedListShowsTheAd()
    {
        // The ad stub shows an AlertDialog whose message is "Ad".
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
