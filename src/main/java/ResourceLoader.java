import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Reads image packs: an unsigned short count, then for each image an int length and that many
 * bytes of PNG. Loaded packs stay in slots until released.
 */
public final class ResourceLoader extends ResourceReader {
    private Vector packs = new Vector();
    private byte[][] selected;

    public final void load(String path) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(readResource(path)));
        // The count is unsigned, so a pack holds 0 to 65535 images.
        byte[][] images = new byte[in.readUnsignedShort()][];
        for (int i = 0; i < images.length; i++) {
            images[i] = new byte[in.readInt()];
            in.readFully(images[i]);
        }
        in.close();
        packs.addElement(images);
    }

    public final void select(int slot) {
        // getPacked reads from this slot until the next select. After release, select must be
        // called again.
        selected = (byte[][]) packs.elementAt(slot);
    }

    public final PackedImage getPacked(int index) {
        return new PackedImage(selected[index], true);
    }

    public final void release(int slot) {
        // Vector shifts every later slot down by one, so slot numbers held elsewhere change.
        packs.removeElementAt(slot);
        selected = null;
    }

    /**
     * Mirrors a PNG left to right in place. The image data must be 8-bit samples, unfiltered
     * rows, in one IDAT chunk of stored (uncompressed) deflate blocks; the zlib Adler-32 and the
     * chunk's CRC-32 are set again for the new rows.
     */
    public static final void decode(byte[] png) {
        // The width sits after the 8-byte signature, the 4-byte length and "IHDR": 8 + 4 + 4 = 16.
        // The colour type is at 16 + 4 + 4 + 1 = 25.
        int width = readInt(png, 16);
        // Indexed by PNG colour type: 0 grey 1 byte, 2 RGB 3, 3 palette 1, 4 grey+alpha 2, 6 RGBA
        // 4.
        int[] bytesPerPixel = { 1, 0, 3, 1, 2, 0, 4 };
        int pixel = bytesPerPixel[png[25]];
        int pos = 8;
        while (!(png[pos + 4] == 'I' && png[pos + 5] == 'D' && png[pos + 6] == 'A' && png[pos + 7] == 'T')) {
            // Each chunk adds 12 bytes to its data: the length, the type and the CRC.
            pos += 12 + readInt(png, pos);
        }
        int length = readInt(png, pos);
        int start = pos + 8;
        // end stops before the 4-byte Adler-32 that closes the zlib stream.
        int end = start + length - 4;

        // The raw rows, gathered from the stored blocks after the two-byte zlib header.
        byte[] raw = new byte[length];
        int rawLength = 0;
        for (int p = start + 2; p < end; ) {
            // A stored block has one header byte, then a little-endian LEN and NLEN, so its data
            // starts at p + 5.
            int len = (png[p + 1] & 0xff) | ((png[p + 2] & 0xff) << 8);
            System.arraycopy(png, p + 5, raw, rawLength, len);
            rawLength += len;
            p += 5 + len;
        }
        // Each row starts with a filter byte. Width 5 in RGB gives 1 + 15 = 16 bytes.
        int rowBytes = 1 + width * pixel;
        for (int row = 0; row + rowBytes <= rawLength; row += rowBytes) {
            // Whole pixels are swapped and the filter byte is skipped. With an odd width the
            // middle pixel stays put.
            for (int l = row + 1, r = row + rowBytes - pixel; l < r; l += pixel, r -= pixel) {
                for (int k = 0; k < pixel; k++) {
                    byte t = raw[l + k];
                    raw[l + k] = raw[r + k];
                    raw[r + k] = t;
                }
            }
        }
        rawLength = 0;
        // The block lengths are unchanged, so the rows go back into the same blocks.
        for (int p = start + 2; p < end; ) {
            int len = (png[p + 1] & 0xff) | ((png[p + 2] & 0xff) << 8);
            System.arraycopy(raw, rawLength, png, p + 5, len);
            rawLength += len;
            p += 5 + len;
        }

        Adler32 adler = new Adler32();
        adler.update(raw, 0, rawLength);
        writeInt(png, end, (int) adler.getValue());
        Crc32 crc = new Crc32();
        // The CRC covers the type and the data: length + 4 bytes from pos + 4.
        crc.update(png, pos + 4, length + 4);
        writeInt(png, start + length, crc.getValue());
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
