// Stand-in for the skins web site of PagerAdapter's URLs: a server on 127.0.0.1 that the app reaches
// as its HTTP proxy. Its pages list stubs/skins.tsv (title, description, credit, category), 10 skins
// a page; each skin's picture and download is stubs/skin.png.
package tube.mc.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkinSite
{
    private static final String DIR = "stubs/";
    private static final Pattern FILE = Pattern.compile("/(img|file)/(\\d+)\\.png");
    private static final Pattern LIST = Pattern.compile("/(skins|skincategory/(\\w+))/(page/(\\d+)/?)?");

    private final List<String[]> mSkins = new ArrayList<>();
    private final HttpServer mServer;

    public SkinSite() throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(DIR + "skins.tsv")))
            mSkins.add(line.split("\t"));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        URI uri = exchange.getRequestURI();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Matcher file = FILE.matcher(uri.getPath());
        Matcher list = LIST.matcher(uri.getPath());
        byte[] body = null;
        if (file.matches() && Integer.parseInt(file.group(2)) < mSkins.size())
        {
            body = Files.readAllBytes(Paths.get(DIR + "skin.png"));
        }
        else if (list.matches())
        {
            String query = uri.getQuery() == null ? "" : uri.getQuery().replaceFirst("^s=", "").toLowerCase();
            int page = list.group(4) == null ? 1 : Integer.parseInt(list.group(4));
            StringBuilder html = new StringBuilder("<html><body><div class=\"post-list group\">");
            int found = 0;
            for (int i = 0; i < mSkins.size(); i++)
            {
                String[] skin = mSkins.get(i);
                if ((list.group(2) == null || list.group(2).equals(skin[3]))
                        && skin[0].toLowerCase().contains(query) && found++ / 10 == page - 1)
                    html.append(String.format("<div class=\"top_row\"><img src=\"%s/img/%d.png\"></div>"
                            + "<h2 class=\"skin_title\">%s</h2><p class=\"descr\">%s</p><p class=\"creds\">%s</p>"
                            + "<a class=\"btn btn-inverse btn-large\" href=\"%1$s/file/%2$d.png\">Download</a>",
                            host, i, skin[0], skin[1], skin[2]));
            }
            if (page == 1 || found > (page - 1) * 10)
            {
                body = html.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null)
        {
            exchange.sendResponseHeaders(404, -1);
        }
        else
        {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
