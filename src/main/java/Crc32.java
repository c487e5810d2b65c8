/**
 * Computes the standard reflected CRC-32 with a table built once per class. The register starts at
 * all ones, and update folds in bytes off to off+len-1 one at a time. getValue returns the
 * complement, and reset must run before a new checksum.
 */
public final class Crc32 {

   private static final int[] table = new int[256];
   private int crc = -1;

   static {
      for(short e = 0; e < 256; ++e) {
         int t = e;

         for(byte j = 1; j < 9; ++j) {
            if((t & 1) == 1) {
               t = t >>> 1 ^ 0xEDB88320;
            } else {
               t = t >>> 1;
            }
         }

         table[e] = t;
      }

   }

   public final void reset() {
      this.crc = -1;
   }

   public final void update(byte[] data, int off, int len) {
      for(int i = off; i < len + off; ++i) {
         this.crc = this.crc >>> 8 & 16777215 ^
               table[(this.crc ^ data[i]) & 255];
      }

   }

   public final int getValue() {
      return ~this.crc;
   }
}
