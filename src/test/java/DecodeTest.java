/*
 * Builds small RGB PNGs whose image data sits in stored deflate blocks, mirrors them with
 * ResourceLoader.decode loaded from the packed jar, and checks the IDAT CRC-32 directly. ImageIO
 * then reads the result, and its inflating checks the Adler-32. Each pixel of the mirrored image
 * must equal the pixel in the opposite column of a fresh, unmirrored copy.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.junit.Test;

/** ResourceLoader.decode, which makes the left-facing copy of each sprite image. */
public class DecodeTest {
    /**
     * Writes one PNG chunk: data length, type, data, then a CRC-32 over the type and data only.
     */
    static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** An RGB PNG of stored deflate blocks, as the packs hold, with a different colour per pixel. */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            // Filter byte 0 starts each row, since decode treats rows as unfiltered.
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(x * 40);
                raw.write(y * 50);
                raw.write(200);
            }
        }
        // No compression makes the deflate output stored blocks, the only form decode copies rows
        // from; the buffer leaves room for their headers and the zlib framing.
        Deflater deflater = new Deflater(Deflater.NO_COMPRESSION);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() * 2 + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        // Bit depth 8 and colour type 2 (RGB), then zero for compression, filter and interlace;
        // decode reads the colour type at byte 25 and takes 3 bytes per pixel for it.
        h.write(new byte[] { 8, 2, 0, 0, 0 });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    @Test
    public void decodeMirrorsEveryRowAndKeepsThePngValid() throws Exception {
        // Loads decode from the jar beside the JAD, so the packed class is what runs.
        URL jar = new File(System.getProperty("game.jad").replace(".jad", ".jar")).toURI().toURL();
        try (URLClassLoader game = new URLClassLoader(new URL[] { jar })) {
            // The larger image's rows sum high enough to test the Adler-32 reduction.
            for (int[] size : new int[][] { { 5, 3 }, { 50, 40 } }) {
                int width = size[0];
                int height = size[1];
                byte[] data = png(width, height);
                game.loadClass("ResourceLoader").getMethod("decode", byte[].class).invoke(null, (Object) data);
                // The 8 signature bytes, plus IHDR's 12 bytes of chunk framing and 13 of data, put
                // the IDAT length field at 33.
                int idat = 8 + 12 + 13;
                int length = java.nio.ByteBuffer.wrap(data, idat, 4).getInt();
                CRC32 crc = new CRC32();
                crc.update(data, idat + 4, length + 4);
                assertEquals((int) crc.getValue(), java.nio.ByteBuffer.wrap(data, idat + 8 + length, 4).getInt());
                BufferedImage mirrored = ImageIO.read(new ByteArrayInputStream(data));   // inflating checks Adler-32
                BufferedImage plain = ImageIO.read(new ByteArrayInputStream(png(width, height)));
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Column x of the mirror must match column width - 1 - x of the plain
                        // image.
                        assertEquals(plain.getRGB(width - 1 - x, y), mirrored.getRGB(x, y));
                    }
                }
            }
        }
    }
}
