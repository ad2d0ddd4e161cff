// Stand-in for the interstitial ad service, which is not rebuilt here: it loads at once, with no
// network, and its show() puts up a plain placeholder that the user closes.
package tube.mc.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd
{
    private Context mContext;
    private boolean mLoaded;

    public InterstitialAd(Context context)
    {
        mContext = context;
    }

    public void load()
    {
        mLoaded = true;
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    public void show()
    {
        mLoaded = false;
        new AlertDialog.Builder(mContext).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
