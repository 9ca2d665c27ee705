/*
 * Turns an XML ad response into AdBanner objects and passes each one to the AdManager singleton.
 * parseResponse reads the ad_response root and sends each child element to one of two sub-parsers:
 * text_ad elements go to the text parser and every other element goes to the image parser. Each
 * sub-parser starts on its element's start tag and ends on its end tag, so the outer loop can move
 * on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*
* Singleton class that parses ad responses and hands the ads
* to the ad manager.
*/

public final class AdTimer {

    private static final AdTimer instance = new AdTimer();
    
    /**
     * Time in milliseconds of the last response parsed without error; AdParser also sets it when
     * it adds the built-in ad.
     */
    public long lastFetchTime;
    
    public static AdTimer getInstance() {
        return instance;
    }
    
    /**
     * Requires the parser to be on a text_ad start tag and leaves it on the matching end tag;
     * unknown child elements are read and ignored.
     */
    private static void parseTextAd(final KXmlParser parser)
    throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "text_ad");
        AdBanner ad = new AdBanner();
        ad.setType(0);

        while (parser.next() != XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.START_TAG, null, null);
            final String name = parser.getName();
            // nextText consumes the element's text and stops on its end tag, which the require at
            // the bottom of the loop checks.
            final String value = parser.nextText();

            if (name.equals("alive_time")) {
                // A non-numeric value throws NumberFormatException, which ends the whole parse in
                // parseResponse's catch.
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

            parser.require(XmlPullParser.END_TAG, null, name);
        }
        AdManager.getInstance().addAd(ad);
    }

    private static void parseImageAd(final KXmlParser parser)
    throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "image_ad");
        AdBanner ad = new AdBanner();
        ad.setType(1);

        while (parser.next() != XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.START_TAG, null, null);
            final String name = parser.getName();
            final String value = parser.nextText();

            if (name.equals("alive_time")) {
                ad.setDuration(Integer.parseInt(value));
            } else if (name.equals("image_ad_src")) {
                // The image is fetched on its own thread, and the ad is handed to the manager
                // without waiting for that download.
                new Thread(new ImageDownloader(ad, value)).start();             
            } else if (name.equals("image_ad_link")) {
                if (value.indexOf("http://") == -1) {
                    ad.setUrl("http://" + value);
                } else {
                    ad.setUrl(value);
                }
            }

            parser.require(XmlPullParser.END_TAG, null, name);
        }
        AdManager.getInstance().addAd(ad);
    }
    
    /**
     * On any exception the stack trace is printed, the remaining ads are skipped and lastFetchTime
     * keeps its old value; ads added before the failure stay added.
     */
    public final void parseResponse(final String text) {
        try {
            KXmlParser parser = new KXmlParser();
            final ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes());
            parser.setInput(new InputStreamReader(input));
            parser.next();
            parser.require(XmlPullParser.START_TAG, null, "ad_response");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getName().equals("text_ad")) {
                    parseTextAd(parser);
                } else {
                    parseImageAd(parser);
                }
            }

            // update last fetch time
            lastFetchTime = System.currentTimeMillis();

            parser.require(XmlPullParser.END_TAG, null, "ad_response");
            parser.next();
            // Trailing content fails the parse.
            parser.require(XmlPullParser.END_DOCUMENT, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
