/*
 * Stand-in for the WMA (JSR-120) API interface javax.wireless.messaging.MessageConnection,
 * which MicroEmulator does not carry: only the members RequestTask calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
