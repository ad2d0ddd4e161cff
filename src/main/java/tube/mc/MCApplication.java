/*
 * Records the application context when the process starts so static code can reach it through
 * getContext, which returns null until onCreate has run.
 */
package tube.mc;

import android.app.Application;
import android.content.Context;

public class MCApplication extends Application
{
    private static Context mContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext()
    {
        return mContext;
    }
}
