/*
 * Static helpers for a binary protocol over sockets: opening timed sockets, reading exact byte
 * counts, and big-endian encoding of ints, longs and length-prefixed strings, plus printing,
 * sleeping, random numbers and size formatting. Reads loop over a scratch buffer of at most
 * BUFFER_SIZE bytes and copy each chunk into a result array until the requested length has
 * arrived. The volatile STOP_REQUEST flag lets another thread end those loops early. readInt,
 * readLong and readString are built on getNetworkData and the memTo conversions, and the write
 * methods mirror them.
 */
package app.net;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtils {
   public static final int BUFFER_SIZE = 2048;
   public static final int INT_SIZE = 4;
   public static final int LONG_SIZE = 8;
   /**
    * Set from any thread to end the read loops here and the waits in BlockingMessageQueue; it is
    * volatile so those loops see the change without locking.
    */
   public static volatile boolean STOP_REQUEST = false;
   public static Handler handler = null;
   private static String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB", "XB", "YB", "ZB"};

   public static void Debug(String message) {
      System.out.println(message);
   }

   public static void Debug(Throwable throwable) {
      throwable.printStackTrace();
   }

   /**
    * An interrupt ends the sleep early and is swallowed, which leaves the thread's interrupt flag
    * cleared.
    */
   public static void Sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (Exception e) {
      }

   }

   // Formats a byte count in 1024-based units, cutting the number to about the given width.
   public static String formatSize(long size, int width) {
      double value = (double)size;
      double magnitude = value;
      // The sign is handled apart from the magnitude: with width 6, -2048 scales to 2.0 and prints
      // as -2.0KB.
      if (size < 0L) {
         magnitude = -value;
      }

      String sign;
      if (size >= 0L) {
         sign = "";
      } else {
         sign = "-";
      }

      int unitIndex = 0;
      value = magnitude;

      // Scaling starts at 1000, not 1024, so with width 4, 1000 bytes becomes 0.9765625 and prints
      // as 0.97KB instead of 1000B.
      while(value >= 1000.0D) {
         value /= 1024.0D;
         ++unitIndex;
      }

      StringBuilder numberBuilder = new StringBuilder();
      numberBuilder.append("");
      // Truncates to two decimals rather than rounding, so 1.999 becomes 1.99.
      numberBuilder.append((double)((long)(value * 100.0D)) / 100.0D);
      String text = numberBuilder.toString();
      int cutIndex;
      // A dot at index width-1 is cut off, so width 4 turns 512.5 into 512; a wider integer part
      // keeps width+1 characters.
      if (text.indexOf(".") == width - 1) {
         cutIndex = width - 1;
      } else if (text.indexOf(".") > width - 1) {
         cutIndex = width + 1;
      } else {
         cutIndex = width;
      }

      // Left padding makes sure the substring bound fits short text; the trim below removes the
      // spaces.
      while(text.length() < width) {
         StringBuilder paddingBuilder = new StringBuilder();
         paddingBuilder.append(" ");
         paddingBuilder.append(text);
         text = paddingBuilder.toString();
      }

      text = text.substring(0, cutIndex);
      if (unitIndex >= sizeUnits.length) {
         StringBuilder unknownUnitBuilder = new StringBuilder();
         unknownUnitBuilder.append(text);
         unknownUnitBuilder.append("?B");
         text = unknownUnitBuilder.toString();
      } else {
         StringBuilder unitBuilder = new StringBuilder();
         unitBuilder.append(text);
         unitBuilder.append(sizeUnits[unitIndex]);
         text = unitBuilder.toString();
      }

      StringBuilder resultBuilder = new StringBuilder();
      resultBuilder.append(sign);
      resultBuilder.append(text.trim());
      return resultBuilder.toString();
   }

   public static byte[] getNetworkData(InputStream stream, int length) throws IOException {
      if (length < 0) {
         throw new IOException("Negative length: " + length);
      }

      int bufferSize;
      // The scratch buffer is capped at BUFFER_SIZE, while the result still holds length bytes,
      // filled over several reads; a length of 0 returns an empty array.
      if (length > 2048) {
         bufferSize = 2048;
      } else {
         bufferSize = length;
      }

      return getNetworkData(stream, length, new byte[bufferSize]);
   }

   public static byte[] getNetworkData(InputStream stream, int length, Handler dataHandler) throws IOException {
      if (length < 0) {
         throw new IOException("Negative length: " + length);
      }

      int bufferSize;
      if (length > 2048) {
         bufferSize = 2048;
      } else {
         bufferSize = length;
      }

      return getNetworkData(stream, length, new byte[bufferSize], dataHandler);
   }

   // Reads until length bytes have arrived or STOP_REQUEST is set.
   public static byte[] getNetworkData(InputStream stream, int length, byte[] buffer) throws IOException {
      if (length < 0) {
         throw new IOException("Negative length: " + length);
      }

      // Allocated at full length up front; if STOP_REQUEST ends the loop early, the tail stays
      // zero.
      byte[] result = new byte[length];
      int offset = 0;

      int read;
      while(!STOP_REQUEST) {
         read = length - offset;
         int chunk = read;
         if (read > buffer.length) {
            chunk = buffer.length;
         }

         // read may deliver fewer bytes than asked, hence the loop. -1 means the stream ended
         // before length bytes arrived. On a socket from getSocket, a read timeout throws
         // SocketTimeoutException instead.
         read = stream.read(buffer, 0, chunk);
         if (read < 0) {
            throw new IOException("Read Zero!!!");
         }

         System.arraycopy(buffer, 0, result, offset, read);
         offset += read;
         if (offset >= length) {
            break;
         }
      }

      // Clears the shared static handler after each read through this overload.
      if (handler != null) {
         handler = null;
      }

      return result;
   }

   /**
    * Same read loop as the three-argument form, except that the static handler is left as it is.
    */
   public static byte[] getNetworkData(InputStream stream, int length, byte[] buffer, Handler dataHandler) throws IOException {
      if (length < 0) {
         throw new IOException("Negative length: " + length);
      }

      byte[] result = new byte[length];
      int offset = 0;

      while(!STOP_REQUEST) {
         int read = length - offset;
         int chunk = read;
         if (read > buffer.length) {
            chunk = buffer.length;
         }

         read = stream.read(buffer, 0, chunk);
         if (read < 0) {
            throw new IOException("Read Zero!!!");
         }

         System.arraycopy(buffer, 0, result, offset, read);
         offset += read;
         if (offset >= length) {
            break;
         }
      }

      return result;
   }

   /**
    * The timeout, in milliseconds, is used both for the connect and as SO_TIMEOUT for reads; 0
    * waits without limit for each.
    */
   public static Socket getSocket(String host, int port, int timeout) throws IOException {
      InetSocketAddress address = new InetSocketAddress(host, port);
      Socket socket = new Socket();
      socket.connect(address, timeout);
      socket.setSoTimeout(timeout);
      return socket;
   }

   // Big-endian encoding.
   public static byte[] intToMem(int value) {
      int byteCount = 4;
      byte[] bytes = new byte[4];

      for(int index = 0; index < byteCount; ++index) {
         // Takes one byte per step from the high end, so 258 gives 0, 0, 1, 2.
         bytes[index] = (byte)(value >>> (byteCount - index - 1) * 8 & 255);
      }

      return bytes;
   }

   public static byte[] longToMem(long value) {
      byte[] bytes = new byte[8];
      int byteCount = 8;

      for(int index = 0; index < byteCount; ++index) {
         long part = value >>> (byteCount - index - 1) * 8 & 255L;
         bytes[index] = (byte)((int)part);
      }

      return bytes;
   }

   public static int memToInt(byte[] bytes) {
      int byteCount = 4;
      long value = 0L;

      for(int index = 0; index < byteCount; ++index) {
         // unsign keeps each byte in 0..255 and the sum is built in a long; the int cast restores
         // the sign, so four 255 bytes give -1. Only the first four bytes are read.
         value += unsign(bytes[index]) << (byteCount - index - 1) * 8;
      }

      return (int)value;
   }

   public static long memToLong(byte[] bytes) {
      int byteCount = 8;
      long value = 0L;

      for(int index = 0; index < byteCount; ++index) {
         // The top byte, shifted by 56, lands in the sign bit, so eight 255 bytes give -1 through
         // two's-complement wraparound.
         value += unsign(bytes[index]) << (byteCount - index - 1) * 8;
      }

      return value;
   }

   public static int rand(int bound) {
      return randRange(0, bound - 1);
   }

   public static int randRange(int min, int max) {
      // Inclusive at both ends because Math.random() is below 1, so randRange(1, 6) yields 1 to 6
      // and rand(bound) yields 0 to bound-1.
      return (int)(Math.random() * (double)(max - min + 1)) + min;
   }

   public static int readInt(InputStream stream) throws IOException {
      return memToInt(getNetworkData(stream, 4));
   }

   public static long readLong(InputStream stream) throws IOException {
      return memToLong(getNetworkData(stream, 8));
   }

   // Length-prefixed string.
   public static String readString(InputStream stream) throws IOException {
      int length = memToInt(getNetworkData(stream, 4));
      // Zero gives an empty string. Lengths outside 1..102400 are refused before any allocation,
      // and the bytes are decoded with the platform default charset.
      if (length == 0) {
         return "";
      } else if (length < 0 || length > 102400) {
         throw new IOException("ReadString over Size");
      } else {
         byte[] data = getNetworkData(stream, length);
         return new String(data);
      }
   }

   public static long unsign(byte value) {
      long result;
      // Maps a signed byte to 0..255, so -1 becomes 255.
      if ((long)value < 0L) {
         result = (long)value + 256L;
      } else {
         result = (long)value;
      }

      return result;
   }

   public static void writeInt(OutputStream stream, int value) throws IOException {
      stream.write(intToMem(value));
   }

   public static void writeLong(OutputStream stream, long value) throws IOException {
      stream.write(longToMem(value));
   }

   public static void writeString(OutputStream stream, String text) throws IOException {
      // null is sent as length 0 and reads back as an empty string; the prefix counts bytes
      // encoded in the default charset, which readString must share.
      if (text == null) {
         stream.write(intToMem(0));
      } else {
         byte[] bytes = text.getBytes();
         stream.write(intToMem(bytes.length));
         stream.write(bytes);
      }

   }
}
