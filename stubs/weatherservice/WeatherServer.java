// Stand-in for the weather service, reached as the HTTP proxy that the JVM's http.proxyHost and
// http.proxyPort name. It answers GET /data/<code>.html (forecast) and /data/sk/<code>.html
// (current conditions) from <data>/forecast/<code>.json and <data>/current/<code>.json, and 404
// for a code it has no file for.
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    private static final Pattern PATH = Pattern.compile("/data/(sk/)?(\\d+)\\.html");

    /** Usage: WeatherServer PORT [DATA_DIR]; the data folder defaults to stubs/weatherservice/data. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/weatherservice/data"));
        System.out.println("weather service on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        File file = m.matches()
                ? new File(data, (m.group(1) == null ? "forecast/" : "current/") + m.group(2) + ".json")
                : null;
        boolean found = file != null && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
