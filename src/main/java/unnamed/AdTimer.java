package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*
* Singleton class that parses ad responses and hands the ads
* to the ad manager.
* Parser event types used: 1 end of document, 2 start tag, 3 end tag.
*/

public final class AdTimer {

    private static final AdTimer instance = new AdTimer();
    
    public long lastFetchTime;
    
    public static AdTimer getInstance() {
        return instance;
    }
    
    private static void parseTextAd(final KXmlParser parser)
    throws IOException, XmlPullParserException {

        // Both parsers assume the parser sits on the ad's start tag and leave it on the ad's end
        // tag.
        parser.require(2, null, "text_ad");
        AdBanner ad = new AdBanner();
        ad.setType(0);

        // Each child element must hold only text; anything nested makes the following expect
        // throw.
        while (parser.next() != 3) {
            parser.require(2, null, null);
            final String name = parser.getName();
            final String value = parser.nextText();

            if (name.equals("alive_time")) {
                ad.setDuration(Integer.parseInt(value));
            } else if (name.equals("text_ad_text")) {
                ad.setContent(value);
            } else if (name.equals("text_ad_link")) {
                if (value.indexOf("http://") == -1) {
                    ad.setUrl("http://" + value);
                } else {
                    ad.setUrl(value);
                }
            }

            parser.require(3, null, name);
        }
        AdManager.getInstance().addAd(ad);
    }

    private static void parseImageAd(final KXmlParser parser)
    throws IOException, XmlPullParserException {

        parser.require(2, null, "image_ad");
        AdBanner ad = new AdBanner();
        ad.setType(1);

        while (parser.next() != 3) {
            parser.require(2, null, null);
            final String name = parser.getName();
            final String value = parser.nextText();

            if (name.equals("alive_time")) {
                ad.setDuration(Integer.parseInt(value));
            } else if (name.equals("image_ad_src")) {
                // The image downloads on its own thread, so the ad can be added before its image
                // is set.
                new Thread(new ImageDownloader(ad, value)).start();             
            } else if (name.equals("image_ad_link")) {
                if (value.indexOf("http://") == -1) {
                    ad.setUrl("http://" + value);
                } else {
                    ad.setUrl(value);
                }
            }

            parser.require(3, null, name);
        }
        AdManager.getInstance().addAd(ad);
    }
    
    public final void parseResponse(final String text) {
        try {
            KXmlParser parser = new KXmlParser();
            final ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes());
            parser.setInput(new InputStreamReader(input));
            // Moves the parser onto the root start tag.
            parser.next();
            parser.require(2, null, "ad_response");
            while (parser.next() != 3) {
                // Any child not named text_ad is parsed as an image ad and must then be an
                // image_ad element.
                if (parser.getName().equals("text_ad")) {
                    parseTextAd(parser);
                } else {
                    parseImageAd(parser);
                }
            }

            // update last fetch time
            lastFetchTime = System.currentTimeMillis();

            parser.require(3, null, "ad_response");
            parser.next();
            // Type 1 is end of document, so trailing content fails the parse.
            parser.require(1, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
