package app.net;

import java.util.LinkedList;

/**
 * Shared by WSocketManager's sender threads. push and pop synchronize on the queue itself.
 */
public class BlockingMessageQueue extends LinkedList<Object> {
   @Override
   public final boolean isEmpty() {
      boolean empty;
      if (this.size() == 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   // Blocks until an element is available or STOP_REQUEST is set.
   @Override
   public synchronized Object pop() {
      // STOP_REQUEST is checked before and while waiting (each second, as nothing notifies on
      // it) and after an exception. An exception, including an interrupt, is logged and the loop
      // waits again.
      while(!NetUtils.STOP_REQUEST) {
         try {
            while(this.isEmpty() && !NetUtils.STOP_REQUEST) {
               this.wait(1000L);
            }
            if (this.isEmpty()) {
               break;
            }

            Object first = this.removeFirst();
            return first;
         } catch (Throwable e) {
            NetUtils.Debug(e);
         }
      }

      return null;
   }

   /**
    * Returns null at once when the queue is empty or a stop is requested.
    */
   public synchronized Object pop4NBlock() {
      while(!NetUtils.STOP_REQUEST) {
         try {
            boolean empty = this.isEmpty();
            if (empty) {
               break;
            }

            Object first = this.removeFirst();
            return first;
         } catch (Throwable e) {
            NetUtils.Debug(e);
         }
      }

      return null;
   }

   @Override
   public synchronized void push(Object item) {
      this.add(item);
      // notify wakes one waiter per pushed item.
      this.notify();
   }
}
