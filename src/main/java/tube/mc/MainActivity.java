/*
 * Hosts the skin browser: a tab strip filled from the tabs string array and kept in step with a
 * ViewPager of PagerAdapter pages, a search box that hands its text to the current page's
 * MainFragment, and an interstitial ad loaded at start. downloadSkin starts a download at once
 * when storage permission is already granted. Otherwise it parks the URL and title in fields and
 * asks for permission, and onRequestPermissionsResult later downloads with those fields if the
 * answer is a grant.
 */
package tube.mc;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import tube.mc.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity
{
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private InterstitialAd mInterstitialAd;
    private String mPendingUrl;
    private String mPendingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String title : getResources().getStringArray(R.array.tabs))
            tabLayout.addTab(tabLayout.newTab().setText(title));

        mViewPager = findViewById(R.id.viewPager);
        // Passing the tab count gives the pager one page per tab, so tab index and page index
        // match.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(mPagerAdapter);
        // Two listeners are needed because each one only forwards in one direction, page to tab
        // here and tab to page on the next line.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        EditText searchBox = findViewById(R.id.searchBox);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                ((MainFragment) mPagerAdapter.getCurrentFragment(mViewPager.getCurrentItem()))
                        .searchSkin(v.getText().toString());
                // Returning true consumes every editor action whatever its actionId, and the
                // search goes to the fragment behind the currently shown page.
                return true;
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.load();
    }

    public void showInterstital()
    {
        // The ad is shown only when loaded, so a call before loading finishes does nothing.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    public void downloadSkin(String url, String title)
    {
        if (MCUtil.isStoragePermissionGranted())
        {
            MCUtil.downloadFile(url, title);
        }
        else
        {
            // These fields carry the request across to the separate permission callback; a second
            // call before the answer arrives overwrites the earlier pair.
            mPendingUrl = url;
            mPendingTitle = title;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is not, because the only request
        // made uses code 0 for the single write permission; on a denial the pending pair is left
        // unused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            MCUtil.downloadFile(mPendingUrl, mPendingTitle);
    }
}
