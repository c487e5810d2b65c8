/*
 * Holds one sprite's position, facing, body and effect image sets, and a list of animations, each
 * a sequence of frames decoded from a resource by loadAnimations. update steps through the current
 * animation's frames and, when one ends, either starts the next queued animation or restarts the
 * default one; paintFrame draws the current frame with effect boxes layered behind and in front of
 * the body. Image sets come from the static shared loader, so initLoader must run before
 * loadImages. update, paint and setAnimation read the animations array, so loadAnimations must
 * fill it first, and move clamps positions to static bounds shared by every sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends ResourceReader {
    public String name;
    public int posX;
    public int posY;
    public int animIndex;
    public int frameIndex;
    public int elevation;
    /**
     * Multiplies every horizontal offset; 1 selects the right-hand image sets and left anchoring,
     * and any other value selects the opposite.
     */
    public int direction;
    public Frame currentFrame;
    /**
     * Smallest and largest shortX2 seen across all loaded frames; the 1000 and 0 start values let
     * the first point replace both.
     */
    public int minLimit;
    public int maxLimit;
    public Image[] bodyImagesRight;
    public Image[] bodyImagesLeft;
    public Image[] effectImagesRight;
    public Image[] effectImagesLeft;
    public NodeArray[] animations;
    /**
     * Number of pending entries in queue; queueAnimation drops requests once all five slots are
     * full.
     */
    public int queueSize;
    public int[] queue;
    public int defaultAnim;
    /**
     * Clamp rectangle that move applies to every sprite's position.
     */
    public static int boundsMinX;
    public static int boundsMinY;
    public static int boundsMaxX;
    public static int boundsMaxY;
    /**
     * Shared by all sprites; initLoader must set it before loadImages, and disposeLoader drops it.
     */
    public static ResourceLoader loader;

    public AnimatedSprite() {
        this.name = "";
        this.minLimit = 1000;
        this.maxLimit = 0;
        this.defaultAnim = 0;
        this.animIndex = 0;
        this.frameIndex = 0;
        this.queueSize = 0;
        this.queue = new int[5];
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.elevation = 0;
        this.direction = 1;
        if (this.animations != null) {
            this.restartAnim();
        }

        this.queueSize = 0;
    }

    /**
     * Assigns the same array references rather than copying them, so both sprites share images and
     * animations; position, facing and queue are not transferred.
     */
    public final void copyTo(AnimatedSprite target) {
        target.name = this.name;
        target.bodyImagesRight = this.bodyImagesRight;
        target.bodyImagesLeft = this.bodyImagesLeft;
        target.effectImagesRight = this.effectImagesRight;
        target.effectImagesLeft = this.effectImagesLeft;
        target.animations = this.animations;
        target.minLimit = this.minLimit;
        target.maxLimit = this.maxLimit;
    }

    /**
     * Clears only this sprite's references, so the arrays stay reachable while another sprite
     * shares them through copyTo.
     */
    public final void release() {
        this.bodyImagesRight = null;
        this.bodyImagesLeft = null;
        this.effectImagesRight = null;
        this.effectImagesLeft = null;
        this.animations = null;
        System.gc();
    }

    public final void restartAnim() {
        setAnimation(this.defaultAnim);
    }

    /**
     * Moves by the frame's stored motion, mirrored horizontally for direction, and adds extentY to
     * the elevation rather than moving vertically.
     */
    public void applyFrameMotion() {
        this.move(this.currentFrame.extentX * this.direction, 0, this.currentFrame.extentY);
    }

    /**
     * Advances one frame, and on wrap-around starts the next queued animation. setAnimation clears
     * queueSize, so the count is saved and restored before the played entry is removed and the
     * rest shifted down. Example: queue [4, 7] with size 2 plays animation 4 and leaves [7] with
     * size 1. With an empty queue the default animation restarts.
     */
    public void update() {
        if (!this.advanceFrame(this.animations[this.animIndex])) {
            if (this.queueSize > 0) {
                int saved = this.queueSize;
                this.setAnimation(this.queue[0]);
                this.queueSize = saved;
                --this.queueSize;
                if (this.queueSize > 0) {
                    System.arraycopy(this.queue, 1, this.queue, 0, this.queueSize);
                }

                this.resetElevation(this.animIndex);
            } else {
                this.resetAnimation(this.animIndex);
            }

        }
    }

    public void paint(Graphics g) {
        this.paintFrame(g, this.posX, this.posY);
    }

    /**
     * Re-reads the current frame from frameIndex before drawing. flipped swaps which body set goes
     * with the facing, and altSet does the same for the effect sets.
     */
    public final void paintFrame(Graphics g, int x, int y) {
        this.currentFrame = this.animations[this.animIndex].get(this.frameIndex);
        Image[] bodyImages = this.currentFrame.flipped ? (this.direction == 1 ? this.bodyImagesLeft : this.bodyImagesRight) : (this.direction == 1 ? this.bodyImagesRight : this.bodyImagesLeft);
        Image[] effectImages = this.currentFrame.altSet ? (this.direction == 1 ? this.effectImagesLeft : this.effectImagesRight) : (this.direction == 1 ? this.effectImagesRight : this.effectImagesLeft);
        // A facing other than 1 anchors at the right edge, so mirrored offsets still place the
        // image on the correct side of x.
        int anchor = this.direction == 1 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.RIGHT;

        byte b;
        // Boxes flagged behind are drawn first, under the body; the others are drawn after it.
        // Box image indices outside the effect set are skipped.
        for (b = 0; b < this.currentFrame.boxCount; ++b) {
            if (this.currentFrame.boxBehind[b] && this.currentFrame.boxImage[b] >= 0 && this.currentFrame.boxImage[b] < effectImages.length) {
                g.drawImage(effectImages[this.currentFrame.boxImage[b]], x + this.currentFrame.boxX[b] * this.direction, y + this.currentFrame.boxY[b], anchor);
            }
        }

        // The body is drawn between the two box passes, at its horizontally mirrored offset.
        g.drawImage(bodyImages[this.currentFrame.imageIndex], x + this.currentFrame.bodyX * this.direction, y + this.currentFrame.bodyY, anchor);

        for (b = 0; b < this.currentFrame.boxCount; ++b) {
            if (!this.currentFrame.boxBehind[b] && this.currentFrame.boxImage[b] >= 0 && this.currentFrame.boxImage[b] < effectImages.length) {
                g.drawImage(effectImages[this.currentFrame.boxImage[b]], x + this.currentFrame.boxX[b] * this.direction, y + this.currentFrame.boxY[b], anchor);
            }
        }

    }

    /**
     * Returns false and rewinds to frame 0 when stepping past the last frame, which update treats
     * as the end of the animation.
     */
    private boolean advanceFrame(NodeArray anim) {
        ++this.frameIndex;
        if (this.frameIndex >= anim.nodes.length) {
            this.frameIndex = 0;
            this.currentFrame = this.animations[this.animIndex].get(this.frameIndex);
            return false;
        } else {
            this.currentFrame = this.animations[this.animIndex].get(this.frameIndex);
            return true;
        }
    }

    public final void resetElevation(int anim) {
        this.elevation = 0;
    }

    public void resetAnimation(int anim) {
        this.restartAnim();
        this.elevation = 0;
    }

    /**
     * Out-of-range indices are ignored; a valid one also clears the queue.
     */
    public void setAnimation(int newAnim) {
        if (newAnim >= 0 && newAnim < this.animations.length) {
            this.queueSize = 0;
            this.animIndex = newAnim;
            this.frameIndex = 0;
            this.resetElevation(this.animIndex);
            this.currentFrame = this.animations[this.animIndex].get(this.frameIndex);
        }
    }

    /**
     * Reports the last queued animation while any are pending, which is the last one the queue
     * will play; otherwise the one playing now.
     */
    public final int currentAnimation() {
        return this.queueSize > 0 ? this.queue[this.queueSize - 1] : this.animIndex;
    }

    /**
     * While the default animation is playing, the request takes over at once; otherwise it waits
     * in the queue.
     */
    public void queueAnimation(int newAnim) {
        if (newAnim >= 0 && newAnim < this.animations.length) {
            if (this.animIndex == this.defaultAnim) {
                this.setAnimation(newAnim);
            } else {
                if (this.queueSize < this.queue.length) {
                    this.queue[this.queueSize++] = newAnim;
                }

            }
        }
    }

    public static final void setBounds(int minX, int minY, int maxX, int maxY) {
        boundsMinX = minX;
        boundsMinY = minY;
        boundsMaxX = maxX;
        boundsMaxY = maxY;
    }

    /**
     * frameStep goes into elevation, which has no bounds; x and y are then clamped. Example:
     * boundsMaxX 120, posX 118, dx 5 gives 123, clamped to 120.
     */
    public void move(int dx, int dy, int frameStep) {
        this.posX += dx;
        this.posY += dy;
        this.elevation += frameStep;
        if (this.posX < boundsMinX) {
            this.posX = boundsMinX;
        }

        if (this.posX > boundsMaxX) {
            this.posX = boundsMaxX;
        }

        if (this.posY < boundsMinY) {
            this.posY = boundsMinY;
        }

        if (this.posY > boundsMaxY) {
            this.posY = boundsMaxY;
        }

    }

    /**
     * Reads packed images in order from entry 0: the first bodyCount fill the body sets and the
     * next effectCount the effect sets. Example: bodyCount 3, effectCount 2 uses packed images 0–2
     * for bodies and 3–4 for effects. Each left array entry comes from unpack() of the same packed
     * image as the right entry.
     */
    public final void loadImages(String path, int bodyCount, int effectCount) throws Exception {
        loader.load(path);
        loader.select(0);
        int imgIdx = 0;
        this.bodyImagesRight = new Image[bodyCount];
        this.bodyImagesLeft = new Image[bodyCount];

        int i;
        for (i = 0; i < bodyCount; ++i) {
            PackedImage p = loader.getPacked(imgIdx++);
            this.bodyImagesRight[i] = p.toImage();
            this.bodyImagesLeft[i] = p.unpack().toImage();
        }

        this.effectImagesRight = new Image[effectCount];
        this.effectImagesLeft = new Image[effectCount];

        for (i = 0; i < effectCount; ++i) {
            PackedImage p = loader.getPacked(imgIdx++);
            this.effectImagesRight[i] = p.toImage();
            this.effectImagesLeft[i] = p.unpack().toImage();
        }

        loader.release(0);
        System.gc();
    }

    public static final void initLoader() {
        loader = new ResourceLoader();
    }

    public static final void disposeLoader() {
        loader = null;
        System.gc();
    }

    /**
     * A null resource returns early and leaves animations unchanged; the counts are single signed
     * bytes.
     */
    public final void loadAnimations(String path) throws Exception {
        byte[] data = this.readResource(path);
        if (data == null) {
            return;
        }

        // animation count, then per animation: frame count followed by the frames
        int pos = 0;
        NodeArray[] arrays = new NodeArray[data[pos++]];

        for (byte i = 0; i < arrays.length; ++i) {
            arrays[i] = new NodeArray(data[pos++]);
            Frame[] frames = arrays[i].nodes;

            for (int j = 0; j < frames.length; ++j) {
                // Each frame starts with flags, x and y extent, image index, and x and y anchor,
                // one byte each. These are followed by the optional point, short point, box and
                // extra sections, in that order, each present only when its flag bit is set.
                byte flagsByte = data[pos++];
                Frame frame = frames[j] = new Frame(flagsByte);
                frame.hasOffsets = (frame.flags & 1) != 0;
                frame.altSet = (frame.flags & 2) != 0;
                frame.flipped = (frame.flags & 4) != 0;
                frame.hasPoints = (frame.flags & 8) != 0;
                frame.hasShortPoints = (frame.flags & 16) != 0;
                frame.hasExtras = (frame.flags & 32) != 0;
                int extentX = data[pos++];
                int extentY = data[pos++];
                frame.imageIndex = data[pos++];
                int anchorX = data[pos++];
                int anchorY = data[pos++];
                // motion is relative to the previous frame's body offset
                frame.extentX = extentX + anchorX - (j == 0 ? anchorX : -frames[j - 1].bodyX);
                frame.extentY = extentY + anchorY - (j == 0 ? anchorY : -frames[j - 1].bodyY);
                // The body offset is the negated anchor, and the same offset shifts every point
                // and box coordinate below.
                frame.bodyX = -anchorX;
                frame.bodyY = -anchorY;
                int offsetX = -anchorX;
                int offsetY = -anchorY;
                int pointCount;
                int point;
                if (frame.hasPoints) {
                    pointCount = data[pos++];
                    frame.pointCount = (byte) pointCount;
                    frame.pointX1 = new byte[pointCount];
                    frame.pointY1 = new byte[pointCount];
                    frame.pointX2 = new byte[pointCount];
                    frame.pointY2 = new byte[pointCount];

                    for (point = 0; point < pointCount; ++point) {
                        // Each coordinate is two bytes read through readShortLE, shifted by the
                        // negated anchor and narrowed to a byte, so results outside −128..127
                        // wrap.
                        frame.pointX1[point] = (byte) (offsetX + readShortLE(data[pos++], data[pos++]));
                        frame.pointY1[point] = (byte) (offsetY + readShortLE(data[pos++], data[pos++]));
                        frame.pointX2[point] = (byte) (offsetX + readShortLE(data[pos++], data[pos++]));
                        frame.pointY2[point] = (byte) (offsetY + readShortLE(data[pos++], data[pos++]));
                    }
                } else {
                    frame.pointCount = 0;
                }

                if (frame.hasShortPoints) {
                    pointCount = data[pos++];
                    frame.shortPointCount = (byte) pointCount;
                    frame.shortX1 = new short[pointCount];
                    frame.shortY1 = new short[pointCount];
                    frame.shortX2 = new short[pointCount];
                    frame.shortY2 = new short[pointCount];

                    for (point = 0; point < pointCount; ++point) {
                        frame.shortX1[point] = (short) (offsetX + readShortLE(data[pos++], data[pos++]));
                        frame.shortY1[point] = (short) (offsetY + readShortLE(data[pos++], data[pos++]));
                        frame.shortX2[point] = (short) (offsetX + readShortLE(data[pos++], data[pos++]));
                        frame.shortY2[point] = (short) (offsetY + readShortLE(data[pos++], data[pos++]));
                        // Only shortX2 values feed minLimit and maxLimit.
                        if (this.minLimit > frame.shortX2[point]) {
                            this.minLimit = frame.shortX2[point];
                        }

                        if (this.maxLimit < frame.shortX2[point]) {
                            this.maxLimit = frame.shortX2[point];
                        }
                    }
                } else {
                    frame.shortPointCount = 0;
                }

                int boxCount;
                int bi;
                int box;
                if (frame.hasOffsets) {
                    // low 3 bits: box count; high bits (from 0x80 down): box drawn behind the body when clear
                    bi = data[pos++];
                    boxCount = bi & 7;
                    frame.boxCount = (byte) boxCount;
                    frame.boxX = new byte[boxCount];
                    frame.boxY = new byte[boxCount];
                    frame.boxImage = new byte[boxCount];
                    frame.boxBehind = new boolean[boxCount];
                    box = 128;

                    for (int k = 0; k < boxCount; ++k) {
                        // Example: bi 0x82 gives two boxes; box 0 tests 0x80, which is set, so it
                        // is drawn in front, and box 1 tests 0x40, which is clear, so it is drawn
                        // behind.
                        frame.boxBehind[k] = (bi & box) == 0;
                        frame.boxX[k] = (byte) (offsetX + readShortLE(data[pos++], data[pos++]));
                        frame.boxY[k] = (byte) (offsetY + readShortLE(data[pos++], data[pos++]));
                        frame.boxImage[k] = data[pos++];
                        box >>= 1;
                    }
                } else {
                    frame.boxCount = 0;
                }

                if (frame.hasExtras) {
                    // Extras are a count byte followed by that many raw bytes, stored as read.
                    bi = data[pos++];
                    boxCount = bi;
                    frame.extraCount = (byte) boxCount;
                    frame.extras = new byte[boxCount];

                    for (box = 0; box < boxCount; ++box) {
                        frame.extras[box] = data[pos++];
                    }
                } else {
                    frame.extraCount = 0;
                }
            }
        }

        // Assigned only after the whole resource is decoded, so a read past the end of data throws
        // and leaves the previous animations in place.
        this.animations = arrays;
    }
}
