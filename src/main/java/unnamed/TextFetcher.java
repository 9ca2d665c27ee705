/*
 * Fetches the text at url over HTTP one byte at a time, then closes the stream and connection. In
 * the finally block it passes whatever was read to onTextLoaded, so a failed or partial fetch
 * still delivers partial or empty text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class TextFetcher implements Runnable {

    private final LoadListener callback;
    private final String url;

    TextFetcher(LoadListener callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {

        HttpConnection connection = null;
        InputStream is = null;


        StringBuffer sb = new StringBuffer();

        try {
            connection = (HttpConnection) Connector.open(this.url);
            is = connection.openInputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                // Each byte becomes one char with no charset decoding, so a two-byte UTF-8
                // character arrives as two chars.
                sb.append((char) ch);
            }
        } catch (SecurityException e) {

            // On a permission refusal the attached fallback, if any, adds its built-in ad before
            // the callback fires.
            if (LoadListener.getFallback(callback) != null) {
                LoadListener.getFallback(callback).addBuiltInAd();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.callback.onTextLoaded(sb.toString());
        }
    }
}
