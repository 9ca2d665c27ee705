/*
 * Stand-in for the WMA (JSR-120) API interface javax.wireless.messaging.TextMessage, which
 * MicroEmulator does not carry: only the member RequestTask calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
