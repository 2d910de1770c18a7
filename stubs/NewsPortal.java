/*
 * Stand-in for the news portal www.news-portal.example, which can't be had here. It listens on
 * 127.0.0.1 at the port given and serves from a data folder (stubs/data unless another is given):
 *   /android/xml/NAME.php  the items of NAME.xml: with ?from_news_id=N those whose news_id is
 *                          greater than N, with ?news_id=N those whose news_id is N, else all;
 *   any other path         the file of that path, 404 when there is none.
 * Run: java stubs/NewsPortal.java PORT [DATA_FOLDER]. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings, its URLs unchanged.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsPortal {
    private static final Pattern ITEM = Pattern.compile("<item>.*?</item>", Pattern.DOTALL);
    private static final Pattern NEWS_ID = Pattern.compile("<news_id>(\\d+)</news_id>");
    private static final Pattern FILTER = Pattern.compile("(from_)?news_id=(\\d+)");

    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                boolean php = path.endsWith(".php");
                File file = new File(data, php ? path.replaceFirst("php$", "xml") : path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body != null && php) {
                    body = items(new String(body, StandardCharsets.UTF_8), exchange.getRequestURI().getQuery())
                            .getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String items(String xml, String query) {
        Matcher filter = FILTER.matcher(query == null ? "" : query);
        boolean filtered = filter.find();
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<items>\n");
        for (Matcher item = ITEM.matcher(xml); item.find();) {
            Matcher id = NEWS_ID.matcher(item.group());
            long newsId = id.find() ? Long.parseLong(id.group(1)) : 0;
            long asked = filtered ? Long.parseLong(filter.group(2)) : 0;
            if (!filtered || (filter.group(1) != null ? newsId > asked : newsId == asked)) {
                out.append(item.group()).append('\n');
            }
        }
        return out.append("</items>\n").toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("news portal stand-in on 127.0.0.1:" + args[0]);
    }
}
