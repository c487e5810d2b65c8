/**
 * Adler-32: two sums mod 65521, packed with b in the upper 16 bits and a in the lower.
 */
public final class Adler32 {
    private int checksum = 1;

    public final void update(byte[] buf, int off, int len) {
        int a = this.checksum & 0xffff;
        int b = (this.checksum >> 16) & 0xffff;

        while (len > 0) {
            // 5552 is the largest run before a must be reduced if b is to stay within 32 bits,
            // unsigned, so b is reduced as an unsigned value.
            int n = len < 5552 ? len : 5552;
            len -= n;

            while (n-- > 0) {
                a += buf[off++] & 0xff;
                b += a;
            }

            a %= 65521;
            b = (int) ((b & 0xffffffffL) % 65521);
        }

        this.checksum = (b << 16) | a;
    }

    public final void reset() {
        this.checksum = 1;
    }

    public final long getValue() {
        // Widened to long as an unsigned 32-bit value.
        return this.checksum & 0xffffffffL;
    }
}
