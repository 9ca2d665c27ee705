/*
 * Stand-in for the game's version, top-score and ad servers (not rebuilt): a small HTTP server
 * on the JDK's com.sun.net.httpserver. The MIDlet reaches it through the JVM's HTTP proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), whatever host its URLs name.
 * Run: java stubs/server/standin/ServerStandIn.java <port> [A|Y|N]   (the version check answer)
 */
package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ServerStandIn {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "A");
    }

    public static HttpServer start(int port, final String versionAnswer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checkversion.jsp", exchange -> {
            String answer = versionAnswer;
            if (answer.equals("A")) {
                answer = "A@http://update.example/download@http://update.example/notes";
            } else if (answer.equals("Y")) {
                answer = "Y@http://update.example/download";
            }
            reply(exchange, answer.getBytes());
        });
        server.createContext("/submit_en.jsp", exchange ->
                reply(exchange, "1. ACE 1900@2. BOLT 1450@3. CURRY 1200@4. DUNK 800@5. EDGE 650".getBytes()));
        server.createContext("/adrequest.jsp", exchange -> reply(exchange, ("<ad_response>"
                + "<text_ad><alive_time>8</alive_time><text_ad_text>Play more games</text_ad_text>"
                + "<text_ad_link>games.example/more</text_ad_link></text_ad>"
                + "<image_ad><alive_time>8</alive_time><image_ad_src>http://ads.adserver.example/ad.png</image_ad_src>"
                + "<image_ad_link>http://games.example/image</image_ad_link></image_ad>"
                + "</ad_response>").getBytes()));
        server.createContext("/ad.png", exchange -> {
            BufferedImage image = new BufferedImage(160, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x2080e0));
            g.fillRect(0, 0, 160, 20);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, png.toByteArray());
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
