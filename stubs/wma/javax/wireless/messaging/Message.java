/*
 * Stand-in for the WMA (JSR-120) API interface javax.wireless.messaging.Message, which
 * MicroEmulator does not carry: only the member RequestTask calls. No implementation ships,
 * so Connector.open("sms://...") finds no connection and a send fails.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}
