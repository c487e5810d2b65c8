/*
 * Reads whole classpath resources into byte arrays through a 512-byte buffer, and decodes
 * little-endian 16-bit values.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceReader {
    public byte[] buffer = new byte[512];

    /**
     * The cast sign-extends, so bytes FF FF give -1.
     */
    public final int readShortLE(byte lo, byte hi) {
        return (short) ((lo & 0xFF) | ((hi & 0xFF) << 8));
    }

    public final byte[] readResource(String path) throws Exception {
        // A leading slash makes the path absolute from the classpath root, not this class's
        // package.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }

        InputStream is = getClass().getResourceAsStream(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int bytesRead = is.read(buffer);
        while (bytesRead != -1) {
            baos.write(buffer, 0, bytesRead);
            bytesRead = is.read(buffer);
        }

        is.close();
        baos.close();
        return baos.toByteArray();
    }
}
