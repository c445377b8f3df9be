/*
 * Builds new arrays by appending single values or whole arrays, removing one index, or dropping
 * duplicate ints, and treats a null first array as empty. Every method except one copies with
 * System.arraycopy into a newly allocated result and leaves its inputs unchanged. The exception is
 * the two-byte-array overload given a null first array, which returns the second array itself.
 * AesCipherUtil uses the byte concatenation to assemble its payload.
 */
package crypto.util;

public class ArrayUtil {

   /**
    * With a null a1 this returns a2 itself, not a copy, so later writes to the result also change
    * a2.
    */
   public static byte[] addArray(byte[] a1, byte[] a2){
      if (a1 == null) {
         return a2;
      } else {
         byte[] result = new byte[a1.length+a2.length];
         System.arraycopy(a1, 0, result, 0, a1.length);
         System.arraycopy(a2, 0, result, a1.length, a2.length);
         return result;
      }
   }

   /**
    * Appends a2 from index s inclusive to e exclusive; for example, s=2 and e=5 add a2[2], a2[3]
    * and a2[4] after a1. An e smaller than s gives a negative size, and the allocation throws.
    */
   public static byte[] addArray(byte[] a1, byte[] a2, int s, int e){
      if (a1 == null) {
         int size = e-s;
         byte[] result = new byte[size];
         System.arraycopy(a2, s, result,0, size);
         return result;
      } else {
         int size = e-s;
         byte[] result = new byte[a1.length+size];
         System.arraycopy(a1, 0, result, 0, a1.length);
         System.arraycopy(a2, s, result, a1.length, size);
         return result;
      }
   }

   /**
    * Each single-value append copies the whole array into one that is one longer, so appending n
    * values in a loop does about n²/2 copies.
    */
   public static double[] addArray(double[] a, double d){
      if (a == null) {
         return new double[] { d};
      } else {
         double[] result = new double[a.length + 1];
         System.arraycopy(a, 0 , result ,0 ,a.length);
         result[a.length] = d;
         return result;
      }
   }

   public static float[] addArray(float[] a, float f){
      if (a == null) {
         return new float[] { f };
      } else {
         float[] result = new float[a.length + 1];
         System.arraycopy(a, 0 , result ,0 ,a.length);
         result[a.length] = f;
         return result;
      }
   }

   public static int[] addArray(int[] a, int i){
      if (a == null) {
         return new int[] { i };
      } else {
         int[] result = new int[a.length + 1];
         System.arraycopy(a, 0 , result ,0 ,a.length);
         result[a.length] = i;
         return result;
      }
   }

   /**
    * Unlike the byte overload, a null a1 gives a fresh copy of a2, so the caller owns the result.
    */
   public static int[] addArray(int[] a1, int[] a2){
      if (a1 == null) {
         int[] result = new int[a2.length];
         System.arraycopy(a2, 0, result,0, a2.length);
         return result;
      } else {
         int[] result = new int[a1.length+a2.length];
         System.arraycopy(a1, 0, result, 0, a1.length);
         System.arraycopy(a2, 0, result, a1.length, a2.length);
         return result;
      }
   }

   public static long[] addArray(long[] a, long l){
      if (a == null) {
         return new long[] { l };
      } else {
         long[] result = new long[a.length + 1];
         System.arraycopy(a, 0 , result ,0 ,a.length);
         result[a.length] = l;
         return result;
      }
   }

   public static String[] addArray(String[] a, String s){
      if (a == null) {
         return new String[] { s };
      } else {
         String[] result = new String[a.length + 1];
         System.arraycopy(a, 0 , result ,0 ,a.length);
         result[a.length] = s;
         return result;
      }
   }

   public static String[] addArray(String[] a1, String[] a2){
      if (a1 == null) {
         String[] result = new String[a2.length];
         System.arraycopy(a2, 0, result ,0, a2.length);
         return result;
      } else {
         String[] result = new String[a1.length + a2.length];
         System.arraycopy(a1, 0 , result ,0, a1.length);
         System.arraycopy(a2, 0, result, a1.length, a2.length);
         return result;
      }
   }

   public static boolean[] addArray(boolean[] a, boolean b){
      if (a == null) {
         return new boolean[] { b };
      } else {
         boolean[] result = new boolean[a.length + 1];
         System.arraycopy(a, 0, result, 0, a.length);
         result[a.length] = b;
         return result;
      }
   }

   /**
    * Removes index p and shifts the later elements left: for {7,8,9} with p=1 it copies {7} and
    * then {9}, giving {7,9}. Here p must lie in 0..length-1, or arraycopy throws.
    */
   public static int[] removeArray(int[] a, int p) {
      if (a == null) {
          return new int[0];
      }
      // A null or empty array gives an empty result for any p, so p is not checked in these cases.
      if (a.length < 1) {
         return new int[0];
      }
      int size = a.length - 1;
      int[] result = new int[size];
      System.arraycopy(a, 0, result, 0, p);
      System.arraycopy(a, p + 1, result, p, size - p);
      return result;
   }

   public static String[] removeArray(String[] a, int p) {
      if (a == null) {
          return new String[0];
      }
      if (a.length < 1) {
          return new String[0];
      }
      int size = a.length - 1;
      String[] result = new String[size];
      System.arraycopy(a, 0, result, 0, p);
      System.arraycopy(a, p + 1, result, p, size - p);
      return result;
   }

   /**
    * Keeps the first occurrence of each value, in the original order: {3,1,3,2,1} gives {3,1,2}.
    * Each element is checked against every value kept so far, so time grows with the square of the
    * length. A null list throws.
    */
   public static int[] removeOverlap(int[] list) {
      int[] result = new int[0];
      for (int i=0 ; i<list.length ; i++) {
         boolean found = false;
         for (int j=0 ; j<result.length ; j++) {
            if (result[j] == list[i]) {
               found = true;
               break;
            }
         }
         if (!found) {
            result = addArray(result, list[i]);
         }
      }

      return result;
   }
}
