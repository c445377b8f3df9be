/*
 * Opens socket connections to lookup servers; each method picks host, port and timeout from shared
 * configuration and logs its choices, while the service name is only logged. baseLookup indexes
 * the configured base-server host list by AppController.apiTypePosition. chatLookup uses the
 * controller's ROOM_MAKE_HOST with the base-server port. lookup uses ROOM_MAKE_HOST and
 * ROOM_MAKE_PORT, but only when both are set. Each returned SocketConnection wraps a socket that
 * NetUtils.getSocket has already connected.
 */
package app.net;

import app.config.LookupConfig;
import app.connection.LookupConnection;
import app.core.AppController;
import app.net.io.SocketConnection;

import java.io.IOException;
import java.util.HashMap;

public class LookupManager {
   private static HashMap<String, LookupConfig> connectionCache = new HashMap();

   public static LookupConnection baseLookup(String serviceName) throws IOException {
      AppController.Debug("WLookupManager - baseLookup : " + serviceName);
      String[] hosts = LookupConfig.LOOKUP_BASE_SERVER_HOST;
      AppController.Debug("WLookupManager - baseLookup(AppController.getInstance().ROOM_MAKE_HOST) : " + hosts[AppController.apiTypePosition]);
      StringBuilder builder = new StringBuilder();
      builder.append("WLookupManager - baseLookup(AppController.getInstance().ROOM_MAKE_PORT) : ");
      builder.append(LookupConfig.LOOKUP_BASE_SERVER_PORT);
      AppController.Debug(builder.toString());
      // getSocket uses 10000 ms as both the connect timeout and the read timeout; an
      // apiTypePosition outside the host array throws ArrayIndexOutOfBoundsException.
      return new SocketConnection(NetUtils.getSocket(hosts[AppController.apiTypePosition], LookupConfig.LOOKUP_BASE_SERVER_PORT, 10000));
   }

   public static LookupConnection chatLookup(String serviceName) throws IOException {
      AppController.Debug("WLookupManager - chatLookup service_name : " + serviceName);
      StringBuilder builder = new StringBuilder();
      builder.append("WLookupManager - chatLookup host : ");
      builder.append(AppController.getInstance().ROOM_MAKE_HOST);
      AppController.Debug(builder.toString());
      builder = new StringBuilder();
      builder.append("WLookupManager - chatLookup port : ");
      builder.append(AppController.getInstance().ROOM_MAKE_PORT);
      AppController.Debug(builder.toString());
      String host = AppController.getInstance().ROOM_MAKE_HOST;
      // The port is the base-server port; ROOM_MAKE_PORT is only logged above.
      int port = LookupConfig.LOOKUP_BASE_SERVER_PORT;
      // A timeout of 0 lets both the connect and later reads wait without limit.
      SocketConnection connection = new SocketConnection(NetUtils.getSocket(host, port, 0));
      AppController.Debug("WLookupManager - chatLookup sock : " + connection);
      return connection;
   }

   public static LookupConnection lookup(String serviceName) throws IOException {
      AppController.Debug("WLookupManager - lookup : " + serviceName);
      // An empty host or a zero port means no room server is set; null is returned, and the sender
      // thread turns it into an accept-error callback.
      if (!AppController.getInstance().ROOM_MAKE_HOST.equals("") && AppController.getInstance().ROOM_MAKE_PORT != 0) {
         AppController.Debug("WLookupManager - lookup(AppController.getInstance().ROOM_MAKE_HOST) : "
               + AppController.getInstance().ROOM_MAKE_HOST);
         AppController.Debug("WLookupManager - lookup(AppController.getInstance().ROOM_MAKE_PORT) : "
               + AppController.getInstance().ROOM_MAKE_PORT);
         AppController.Debug("WLookupManager - lookup(LookUpInfo.NETWORK_CHAT_TIMEOUT)");
         return new SocketConnection(NetUtils.getSocket(AppController.getInstance().ROOM_MAKE_HOST, AppController.getInstance().ROOM_MAKE_PORT, 10000));
      }
      return null;
   }
}
