/*
 * Plain holder for one scraped skin: three texts plus image and download addresses.
 */
package tube.mc;

public class SkinData
{
    String title;
    String desc;
    String credit;
    String urlImage;
    String urlDownload;
}
