/*
 * Shows one paged list of skins scraped from a web listing whose base URL comes from the fragment
 * arguments. Each page load runs a getSkinsTask. The task's constructor replaces the shared
 * progress dialog. Its background step fetches and parses the HTML into a private list. Its
 * UI-thread step appends that list to mListSkins and passes the whole accumulated list to the
 * adapter. The more control increments mPage and requests the next page with mQuery appended,
 * while searchSkin resets the page and list before it fetches.
 */
package tube.mc;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainFragment extends Fragment
{
    /**
     * Bundle key under which newInstance stores the base URL that onCreate reads back.
     */
    private static final String URL_PARAM = "url_param";
    private RecyclerView mRecyclerView;
    private TextView mTextviewMore;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<SkinData> mListSkins;
    private String mUrl;
    /**
     * 1-based page number sent as "page/N". It is reset to 1 on view creation and on each search.
     */
    private int mPage;
    /**
     * Either empty or "?s=" plus the encoded search text. It is appended after the page segment
     * when more results are requested.
     */
    private String mQuery = "";

    private ProgressDialog mProgressDialog;
    private RecyclerView.Adapter mAdapter;

    public MainFragment()
    {
    }

    public static MainFragment newInstance(String url)
    {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(URL_PARAM, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, so the arguments bundle is present.
        mUrl = getArguments().getString(URL_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.tab_fragment, container, false);

        mRecyclerView = root.findViewById(R.id.recyclerView);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Adapter
        mAdapter = new SkinsAdapter(new ArrayList<SkinData>(), getActivity());
        // The adapter keeps its own list; results are copied into it through updateSkinsList
        // rather than shared with mListSkins.
        mRecyclerView.setAdapter(mAdapter);

        mListSkins = new ArrayList<>();

        mTextviewMore = root.findViewById(R.id.buttonMore);
        mTextviewMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPage++;
                // With a search active, the second page becomes base + "page/2?s=term"; without
                // one it is base + "page/2".
                new getSkinsTask(mUrl + "page/" + mPage + mQuery).execute();
            }
        });

        // Execute the task after all initialization
        mPage = 1;

        // The first load always requests base + "page/1", with no query.
        new getSkinsTask(mUrl + "page/" + mPage).execute();

        return root;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Make sure to dismiss the progress dialog
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public void searchSkin(String query)
    {
        // Reset the states
        mPage = 1;
        // Clearing here makes the next successful task replace the shown results instead of
        // extending them.
        mListSkins.clear();

        // Create a new task to get data from the server
        getSkinsTask getSkinsTask;
        if (query.equals(""))
        {
            // Means the user press OK when search box is empty, so get the default search
            mQuery = "";
            getSkinsTask = new getSkinsTask(mUrl + "page/" + mPage);
        }
        else
        {
            mQuery = "?s=" + Uri.encode(query);
            // A search fetches base + "?s=term" with no page segment; later pages come from the
            // more control.
            getSkinsTask = new getSkinsTask(mUrl + mQuery);
        }

        getSkinsTask.execute();
    }

    // Task to get skins data from the website
    class getSkinsTask extends AsyncTask<Void, Void, Integer>
    {
        private String mUrl;
        List<SkinData> listSkins;

        getSkinsTask(String url)
        {
            // Each new task replaces the fragment's single dialog reference, so onPause and
            // onPostExecute only reach the most recently created dialog.
            mProgressDialog = new ProgressDialog(MainFragment.this.getActivity());
            // Results are gathered here off the UI thread and merged into mListSkins only in
            // onPostExecute.
            listSkins = new ArrayList<>();
            mUrl = url;
        }

        @Override
        protected void onPreExecute()
        {
            mProgressDialog.setTitle(R.string.app_name);
            mProgressDialog.setMessage("Getting skins...");
            mProgressDialog.show();
        }

        /**
         * Returns null on success, -1 on a socket timeout and -2 on any other exception. That
         * includes a page without the list container, where get(0) finds nothing, and a field list
         * shorter than the title list. On any failure the partly filled list is never merged.
         */
        @Override
        protected Integer doInBackground(Void... params)
        {
            try
            {
                // Parse HTML from a Web URL
                Connection conn = Jsoup.connect(mUrl);
                // The 10-second limit is in milliseconds; when it expires a SocketTimeoutException
                // is thrown, which maps to -1.
                conn.timeout(10000);

                conn.userAgent("Mozilla/5.0");
                Document doc = conn.get();

                // Element that contains all the skins
                Element elemSkinList = doc
                        .getElementsByAttributeValueContaining("class", "post-list group").get(0);

                // Individual elements used to create skin object
                Elements elemsSkinImg = elemSkinList.getElementsByClass("top_row");
                Elements elemsSkinTitle = elemSkinList.getElementsByClass("skin_title");
                Elements elemsSkinDescription = elemSkinList.getElementsByClass("descr");
                Elements elemsSkinCredit = elemSkinList.getElementsByClass("creds");
                // The match is a substring of the whole class attribute, so these class names must
                // appear together in this order.
                Elements elemsSkinDownloadLink = elemSkinList.getElementsByAttributeValueContaining("class", "btn btn-inverse btn-large");

                // The iteration number is the same as other lists size
                for (int i = 0; i < elemsSkinTitle.size(); i++)
                {
                    // Create a new skin data
                    SkinData skin = new SkinData();

                    // Set all its attributes
                    skin.title = elemsSkinTitle.get(i).text();
                    // Entries are paired by index, so the i-th element of each list must belong to
                    // the same skin.
                    skin.desc = elemsSkinDescription.get(i).text();
                    skin.credit = elemsSkinCredit.get(i).text();
                    // The image address is the src of the first child of each top_row element.
                    skin.urlImage = elemsSkinImg.get(i).child(0).attr("src");
                    skin.urlDownload = elemsSkinDownloadLink.get(i).attr("href");

                    // Add current skin to the temporary list
                    listSkins.add(skin);
                }

                return null;
            }
            catch (SocketTimeoutException e)
            {
                e.printStackTrace();
                return -1;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return -2;
            }
        }

        /**
         * Runs on the UI thread. The dialog is dismissed before the isAdded check so it also
         * closes for a detached fragment.
         */
        @Override
        protected void onPostExecute(Integer result)
        {
            // Make sure to dismiss the progress dialog
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }

            // A detached fragment has no activity, so the adapter update and the activity cast
            // below are skipped.
            if (!isAdded())
                return;

            if (result == null)
            {
                mListSkins.addAll(listSkins);
                // Checks the accumulated total, not this page's count: 20 keeps the more control
                // visible, while 27 hides it. After success the host must be a MainActivity for
                // the interstitial call.
                if (mListSkins.size() % 10 != 0)
                    mTextviewMore.setVisibility(View.INVISIBLE);

                // Update the global skins list with current data
                ((SkinsAdapter) mAdapter).updateSkinsList(mListSkins);
                ((MainActivity) getActivity()).showInterstital();
            }
            else
            {
                // Notify the user that something went wrong
                Toast.makeText(MainFragment.this.getContext(), getString(R.string.server_timout), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
