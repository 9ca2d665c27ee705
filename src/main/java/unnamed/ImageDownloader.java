/*
 * Fetches the image at url over HTTP and reads the body into memory until end of stream. It then
 * closes the connection and stream, and in the finally block decodes the bytes into an Image and
 * passes it to the listener's onImageLoaded. A permission refusal is swallowed silently and an I/O
 * error only prints its trace; either way no bytes are kept.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class ImageDownloader implements Runnable {

    private final LoadListener callback;
    private final String url;

    ImageDownloader(LoadListener callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {

        HttpConnection connection = null;
        Image image = null;
        DataInputStream stream = null;
        byte[] bytes = null;

        try {
            connection = (HttpConnection) Connector.open(this.url);
            stream = new DataInputStream(connection.openInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream and may fill less than 1024 bytes, so only n bytes
            // are copied each time.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (SecurityException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs in finally, so it is reached even after a failed download; the callback then
            // gets a null image.
            if (bytes != null) {
                image = Image.createImage(bytes, 0, bytes.length);
            }
            this.callback.onImageLoaded(image);
        }
    }
}
