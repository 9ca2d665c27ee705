package unnamed;

import javax.microedition.lcdui.Image;

/**
*
* Load listener that stores and parses a fetched ad response
*/
final class AdRequest extends LoadListener {

    private final AdManager owner;

    AdRequest(final AdManager owner) {
        this.owner = owner;
    }
    
    public final void onTextLoaded(final String response) {
        // A null or empty response only resets loading, with nothing stored or parsed.
        if (response != null && !response.equals("")) {
            AdManager.setAdResponse(owner, response);
        
            // parse the stored response into ads
            AdTimer.getInstance().parseResponse(AdManager.getAdResponse(owner));

            AdManager.resetLoading(owner);
        } else { // empty response
            AdManager.resetLoading(owner);
        }
    }
    
    public final void onImageLoaded(final Image image) {
        
    }
}
