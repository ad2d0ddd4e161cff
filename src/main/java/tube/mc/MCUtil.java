/*
 * Helpers that reach the app through MCApplication.getContext(): one reports whether writing to
 * external storage is allowed, and the other hands a URL to the system download service, which
 * saves it in the public Downloads folder.
 */
package tube.mc;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class MCUtil
{
    public static boolean isStoragePermissionGranted()
    {
        // From API 23 this permission is granted at runtime and must be checked; older releases
        // grant it at install, so the else branch returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(MCApplication.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }
        else
        {
            return true;
        }
    }

    public static void downloadFile(String url, String filename)
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Downloading...");
        request.setTitle(filename);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Separator characters become underscores so a title cannot create subfolders, and ".png"
        // is always appended: a title "a/b" is stored as "a_b.png".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                filename.replace(File.separatorChar, '_') + ".png");

        DownloadManager manager = (DownloadManager) MCApplication.getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueue returns at once; the system does the transfer and shows a notification during
        // the download and after it completes.
        manager.enqueue(request);
    }
}
