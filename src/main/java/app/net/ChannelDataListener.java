/*
 * Callbacks, keyed by protocol name, that report whether a lookup connection was obtained, refused
 * or failed.
 */
package app.net;

import app.connection.LookupConnection;

import java.util.EventListener;

public interface ChannelDataListener extends EventListener {
   void fireDataAcceptedErrorEvent(String protocolName);

   void fireDataAcceptedEvent(LookupConnection connection, String protocolName);

   void fireDataErrorEvent(String protocolName);
}
