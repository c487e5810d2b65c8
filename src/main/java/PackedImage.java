/*
 * Wraps raw image bytes. unpack passes them to ResourceLoader.decode only when flagged compressed
 * and returns this, and toImage builds an Image from the whole array.
 */
import javax.microedition.lcdui.Image;

public final class PackedImage {

  private byte[] data;
  private boolean compressed;

  public PackedImage(byte[] bytes, boolean comp) {
    data = bytes;
    compressed = comp;
  }

  public final Image toImage() {
    return Image.createImage(data, 0, data.length);
  }

  public final PackedImage unpack() {
    if (!compressed) {
      return this;
    }

    ResourceLoader.decode(data);
    return this;
  }
}
