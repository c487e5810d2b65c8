/*
 * Short-lived sprite drawn as one image centred on its position, reused through a static pool.
 * obtain pops the last recycled Effect or allocates one, then setup places it by its owner and
 * arms lifeTicks. tick counts down and clears active at zero. loadImages must run first, since
 * setup and act compare against the two static images.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effect extends Sprite {

  public static Image atefImage;
  public static Image hpImage;

  public Image image;
  public int lifeTicks;
  public int halfWidth;
  public int halfHeight;

  private static Vector pool = new Vector();

  public final void loadImages() throws Exception {
    Effect.atefImage = UiUtil.loadImage("/common/atef_3.png");
    Effect.hpImage = UiUtil.loadImage("/item_hp.png");
  }

  public final void recycle() {
    this.pool.addElement(this);
  }

  public final Effect obtain(Image effectImage, Sprite owner, int lifetime) {
    int poolSize = this.pool.size();

    Effect effect;
    if (poolSize == 0) {
      effect = new Effect();
    } else {
      effect = (Effect)this.pool.elementAt(poolSize - 1);
      this.pool.removeElementAt(poolSize - 1);
    }

    effect.setup(effectImage, owner, lifetime);
    return effect;
  }

  public final void setup(Image effectImage, Sprite owner, int lifetime) {
    if (effectImage == atefImage) {
      Image frame = owner.bodyImagesRight[owner.currentFrame.imageIndex];
      int width = frame.getWidth();
      int height = frame.getHeight();
      // nextInt() % (width >> 1) can be negative: for a 20-pixel frame x lands -9..9 from
      // owner.posX, and elevation lands 19 to 1 below owner.elevation.
      posX = owner.posX + (GameScreen.instance.random.nextInt() % (width >> 1));
      posY = owner.posY + 1;
      elevation = owner.elevation - (height >> 1) + (GameScreen.instance.random.nextInt() % (height >> 1));
    } else if (effectImage == hpImage) {
      this.posX = owner.posX;
      this.posY = owner.posY;
      this.elevation = owner.elevation;
      // Clamps the pickup's x to 3..129.
      if (this.posX < 3) {
        this.posX = 3;
      }

      if (this.posX > 129) {
        this.posX = 129;
      }
    }

    image = effectImage;
    lifeTicks = lifetime;
    active = true;
    removed = false;
    halfWidth = effectImage.getWidth() >> 1;
    halfHeight = effectImage.getHeight() >> 1;
  }

  public final void reset() {

  }

  public final void update() {
    tick(0);
  }

  public final void paintAt(Graphics g, int x) {
  }

  public final void paint(Graphics g) {
    GameScreen.instance.clipView(g);
    g.drawImage(image, posX - halfWidth, posY + elevation - halfHeight, Graphics.TOP | Graphics.LEFT);
  }

  public final void tick(int delta) {
    // lifeTicks 0 means no countdown, so the effect stays active; a lifetime of 3 clears active on
    // the third tick. delta is unused.
    if (lifeTicks > 0 && --lifeTicks == 0 && active) {
      active = false;
    }
  }

  public final void act() {
    if (image == hpImage) {
      if (overlaps(GameScreen.instance.currentScene)) {
        GameScreen.instance.currentScene.setHealth(GameScreen.instance.currentScene.health + 10);
        // On overlap the current scene gains 10 health, and lifeTicks 1 makes the next tick end
        // the effect.
        lifeTicks = 1;
      }

    }
  }

  public final boolean overlaps(Sprite other) {
    // A hit needs the other sprite's frame to have body boxes, the vertical gap below its hit
    // range and the horizontal gap within halfWidth.
    return other.currentFrame.hasPoints &&
       Math.abs(other.posY - posY) < getRange(animIndex) &&
       Math.abs(posX - other.posX) <= halfWidth;
  }
}
