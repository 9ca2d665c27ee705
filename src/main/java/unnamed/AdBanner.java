package unnamed;

import javax.microedition.lcdui.Image;

/*
 * Ad banner holding text or image content and a display duration.
 */
public final class AdBanner  extends LoadListener  {
    // content type
    private int type;

    // 0 html/text, 1 image
    public void setType(int type) {
        this.type = type;
    }

    public int  getType() {
        return type;
    }
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // duration seconds
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    // text or image content
    private Object content;
    /**
     * Get the value of content
     *
     * @return the value of content
     */
    public Object getContent() {
        return content;
    }

    /**
     * Set the value of content
     *
     * @param content new value of content
     */
    public void setContent(Object content) {
        this.content = content;
        // Setting content also sets the type: a String gives 0 (text), anything else gives 1
        // (image).
        if (content instanceof String){
            this.type = 0;
        } else {
            this.type = 1;
        }
    }

    /**
     * Stores loaded text content.
     * @param html
     */
    public void onTextLoaded(String html) {
        // Unlike setContent, the load callbacks leave type unchanged.
        this.content = html;
        
    }
    public void onImageLoaded(final Image img) {
        this.content = img;
    }

}
