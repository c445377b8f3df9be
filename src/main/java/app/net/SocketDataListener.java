/*
 * Callbacks, keyed by protocol name, through which the sender thread hands over an open socket
 * connection or reports an accept error or a failure.
 */
package app.net;

import app.net.io.SocketConnection;

import java.io.IOException;
import java.util.EventListener;

public interface SocketDataListener extends EventListener {
   void fireDataAcceptedErrorEvent(String protocolName);

   void fireDataAcceptedEvent(SocketConnection connection, String protocolName) throws IOException;

   void fireDataErrorEvent(String protocolName);
}
