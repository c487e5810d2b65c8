/**
 * Holds one decoded animation frame: body image index and offset, per-frame motion, and the
 * optional point, short point, effect box and extra-byte sections. loadAnimations sets the
 * presence flags from the flag bits, zeroes a count when its section is absent and leaves those
 * arrays unset.
 */
public final class Frame {
    public byte flags;
    public int bodyX;
    public int bodyY;
    public int extentX;
    public int extentY;
    public byte imageIndex;
    public boolean hasOffsets;
    public boolean altSet;
    public boolean flipped;
    public boolean hasPoints;
    public boolean hasShortPoints;
    public boolean hasExtras;
    public byte pointCount;
    public byte[] pointX1;
    public byte[] pointY1;
    public byte[] pointX2;
    public byte[] pointY2;
    public byte shortPointCount;
    public short[] shortX1;
    public short[] shortY1;
    public short[] shortX2;
    public short[] shortY2;
    public byte boxCount;
    public byte[] boxX;
    public byte[] boxY;
    public byte extraCount;
    public byte[] extras;
    public boolean[] boxBehind;
    public byte[] boxImage;

    public Frame(byte flags) {
        this.flags = flags;
    }
}
