package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
*
* Sends a text message over SMS on its own thread.
* <br /><br />
* On failure the send is started again with one retry less;
* when no retries are left the handler is told about the failure.
*/
final class RequestTask implements Runnable {
        
    private final TaskStarter listener;
    private final String address;
    private final String text;
    private final int retries;
    
    RequestTask(final TaskStarter listener, final String address,
            final String text, final int retries) {
        
        this.listener = listener;
        this.address = address;
        this.text = text;
        this.retries = retries;
    }
    
    public final void run() {
        
        final String addr = new StringBuffer().
                append("sms://").append(address).toString();
        
        MessageConnection messageconnection = null;
        TextMessage textmessage = null;

        try {
            messageconnection = (MessageConnection) Connector.open(addr);
            textmessage = (TextMessage) messageconnection.newMessage
                    (MessageConnection.TEXT_MESSAGE);            
            textmessage.setAddress(addr);
            textmessage.setPayloadText(text);            
            messageconnection.send(textmessage);    
            // The connection is closed only on success; a failed send leaves it open.
            messageconnection.close();
            
            if (listener.handler != null) {
                listener.handler.onSuccess();
            }
        } catch (Exception e) {
            // A retry count of 1 means this is the last attempt; the retry starts through the
            // listener instead of looping here.
            if (retries != 1) {
                // Retries with the original arguments, swapping text and address into startTask's
                // order.
                listener.startTask(text, address, retries - 1);
                return;
            }
            
            if (listener.handler != null) {
                listener.handler.onFailure();
            }
        }
    }
}
