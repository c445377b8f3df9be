/*
 * Runs connection lookups off the caller's thread. Each add method queues a PendingRequest and
 * starts a SenderThread if fewer than two are running. Senders take requests under the manager's
 * lock and then, outside it, pick a LookupManager method by protocol name and report the outcome
 * through the SocketDataListener callbacks. The manager is a lazily created singleton.
 */
package app.net;

import app.core.AppController;
import app.net.io.SocketConnection;

public class WSocketManager {
   private static WSocketManager instance = null;
   private BlockingMessageQueue queue = new BlockingMessageQueue();
   /**
    * Counts live sender threads, kept at two or fewer; it is read and changed only under the
    * manager's monitor.
    */
   private int threadCount = 0;

   private WSocketManager() {
   }

   /**
    * Synchronized on the class, so racing first calls still create a single instance.
    */
   public static synchronized WSocketManager sharedManager() {
      WSocketManager manager;
      if (instance == null) {
         manager = new WSocketManager();
         instance = manager;
      } else {
         manager = instance;
      }

      return manager;
   }

   public void addWSocketChatEventListener(SocketDataListener wscel, String service_name, String protocol_name) {
      AppController.Debug("WSocketManager - addWSocketChatEventListener()");
      PendingRequest request = new PendingRequest();
      request.wscel = wscel;
      request.service_name = service_name;
      StringBuilder builder = new StringBuilder();
      builder.append("WSocketManager - addWSocketChatEventListener(service_name) : ");
      builder.append(service_name);
      AppController.Debug(builder.toString());
      request.protocol_name = protocol_name;
      builder = new StringBuilder();
      builder.append("WSocketManager - addWSocketChatEventListener(protocol_name) : ");
      builder.append(protocol_name);
      AppController.Debug(builder.toString());
      // The push and the threadCount test share the lock that senders use to decide to exit. Each
      // request is therefore either seen by a running sender or gets a new one.
      synchronized (this) {
         this.queue.push(request);
         if (this.threadCount < 2) {
            ++this.threadCount;
            new SenderThread();
         }
      }

   }

   public void addWSocketEventListener(ChannelDataListener wsel, String service_name, String protocol_name) {
      AppController.Debug("WSocketManager - addWSocketEventListener()");
      PendingRequest request = new PendingRequest();
      request.wsel = wsel;
      request.service_name = service_name;
      request.protocol_name = protocol_name;
      StringBuilder builder = new StringBuilder();
      builder.append("WSocketManager - addWSocketEventListener(service_name) : ");
      builder.append(service_name);
      AppController.Debug(builder.toString());
      builder = new StringBuilder();
      builder.append("WSocketManager - addWSocketEventListener(protocol_name) : ");
      builder.append(protocol_name);
      AppController.Debug(builder.toString());
      synchronized (this) {
         this.queue.push(request);
         if (this.threadCount < 2) {
            ++this.threadCount;
            new SenderThread();
         }
      }
   }

   /**
    * One queued request; each add method sets exactly one of the two listener fields.
    */
   class PendingRequest {
      public String protocol_name;
      public String service_name;
      public SocketDataListener wscel;
      public ChannelDataListener wsel;
   }

   class SenderThread extends Thread {
      public SenderThread() {
         this.start();
      }

      @Override
      public void run() {
         while(true) {
            PendingRequest request;
            synchronized (WSocketManager.this) {
               // An empty queue ends the thread, and the count is lowered while the lock is still
               // held.
               if (WSocketManager.this.queue.size() <= 0) {
                  WSocketManager.this.threadCount--;
                  return;
               }
               try {
                  // The queue was seen non-empty under this lock, and only senders remove items
                  // while holding it, so pop returns at once. If STOP_REQUEST is set, pop returns
                  // null, which write ignores.
                  request = (PendingRequest)WSocketManager.this.queue.pop();
               } catch (Exception e) {
                  request = null;
               }
            }
            try {
               // Runs outside the lock so that a slow connect does not block callers or the other
               // sender; an exception here is dropped and the loop goes on.
               this.write(request);
            } catch (Exception e) {
            }
         }
      }

      // Picks the lookup server by protocol name and hands the connection to the chat listener.
      public void write(PendingRequest request) {
         // Only requests carrying a SocketDataListener are acted on; others leave the queue with
         // no callback.
         if (request != null && request.wscel != null) {
            try {
               AppController.Debug("WSocketManager - write(wsd.protocol_name) : " + request.protocol_name);
               SocketConnection connection;
               // Substring tests, in order: room-info names use baseLookup, join and make names
               // use chatLookup, and the rest use lookup. A null protocol name throws here and
               // ends as a data error.
               if (request.protocol_name.indexOf("pang.chat.ROOM_MAKE_INFO") > -1
                     || request.protocol_name.indexOf("pang.chat.ROOM_INFO") > -1) {
                  connection = (SocketConnection) LookupManager.baseLookup(request.service_name);
               } else if (request.protocol_name.indexOf("pang.chat.ROOM_JOIN:3") > -1
                     || request.protocol_name.indexOf("pang.chat.ROOM_MAKE:8") > -1
                     || request.protocol_name.indexOf("pang.chat.ROOM_MAKE_RE") > -1) {
                  connection = (SocketConnection) LookupManager.chatLookup(request.service_name);
               } else {
                  connection = (SocketConnection) LookupManager.lookup(request.service_name);
               }

               // Only lookup returns null, when no room server is set; that becomes an
               // accept-error callback.
               if (connection == null) {
                  request.wscel.fireDataAcceptedErrorEvent(request.protocol_name);
                  return;
               }

               AppController.Debug("WSocketManager - write(wsd.wscel) : " + request.wscel);
               // Nothing here closes the connection, so after this call the listener holds it.
               request.wscel.fireDataAcceptedEvent(connection, request.protocol_name);
            } catch (Exception e) {
               // Connect failures and exceptions from fireDataAcceptedEvent are both reported as a
               // data error.
               AppController.Debug("WSocketManager ex : " + e.toString());
               request.wscel.fireDataErrorEvent(request.protocol_name);
            }
         }
      }
   }
}
