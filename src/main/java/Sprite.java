import javax.microedition.lcdui.Graphics;

/**
 * A fighter or effect on the stage. Animation 0 or 1 is the rest pose (startState), 1 walking,
 * 2 hurt and 3 knocked down; higher ones are attacks. A frame is shown for delay ticks, and
 * entering a frame with attack boxes calls onAttack. collidable is true for enemies only, so
 * no hit lands on its own side.
 */
public abstract class Sprite extends AnimatedSprite {
    public static boolean inputEnabled;

    public int health;
    public int maxHealth;
    public int energy;
    public int maxEnergy;
    public int speedX;
    public int speedY;
    public int range;
    public int hitRadius;
    public int hitCooldown;
    public int reloadTicks;
    public int moveDir;
    public int hitFlash;
    public int stopAnim = 1;
    public int idleAnim = 0;
    public int lastAction = 1;
    public int startState = 1;
    public int baseFrame = 1;
    public int velocityY;
    public int variant;
    public int power = 1;
    public int type;
    public boolean isBoss;
    public int recycleEffectIdx;
    public boolean active = true;
    public boolean collidable;
    public boolean removed;

    private int delay = 1;
    private int tickCount;
    private int guardTicks;
    private Frame shownFrame;

    public static final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Full health, alive, inside the bounds, standing in its start animation.
     */
    public void reset() {
        move(0, 0, 0);
        health = maxHealth;
        active = true;
        removed = false;
        moveDir = 0;
        hitFlash = guardTicks = 0;
        defaultAnim = startState;
        changeState(startState);
    }

    public void changeState(int anim) {
        lastAction = anim;
        setAnimation(anim);
    }

    /**
     * Shows each frame for its delay; a frame just entered sets the next delay and, with attack
     * boxes, attacks.
     */
    public void update() {
        // A frame set from outside, by setAnimation or reset, is taken on at once without waiting
        // out the old delay.
        if (currentFrame != shownFrame) {
            enterFrame();
        } else if (++tickCount >= delay) {
            super.update();
            enterFrame();
        }
        // The timers run every tick, whether or not the frame changed.
        updateTimers(1);
    }

    private void enterFrame() {
        shownFrame = currentFrame;
        tickCount = 0;
        updateState();
        if (currentFrame.hasShortPoints) {
            onAttack();
        }
    }

    /**
     * Effects have no frames, so no motion of their own.
     */
    public void applyFrameMotion() {
        if (currentFrame != null) {
            super.applyFrameMotion();
        }
    }

    /**
     * A hurt or knocked-down sprite holds each frame hitCooldown ticks longer.
     */
    public void updateState() {
        // With baseFrame 1 and hitCooldown 3, each frame shows 4 ticks while stunned.
        setDelay(isStunned() ? baseFrame + hitCooldown : baseFrame);
    }

    public final void setDelay(int ticks) {
        delay = ticks;
    }

    public void updateTimers(int ticks) {
        if (hitFlash > 0) {
            hitFlash -= ticks;
        }
        // The guard counts down only while the sprite is up, so a knocked-down sprite keeps its
        // full guard.
        if (guardTicks > 0 && !isStunned()) {
            guardTicks -= ticks;
        }
    }

    public void onAttack() {
    }

    /**
     * A hit lands only within the vertical reach and never on a sprite lying knocked down. The
     * sprite then blinks (hitFlash) and takes no other hit for reloadTicks once it is on its feet.
     */
    public void onHit(Sprite attacker, int range, int damage, int dir, int kind) {
        // A range of 0, which getRange gives for animation 3, blocks every hit, since the absolute
        // value is never below 0.
        if (!active || guardTicks > 0 || animIndex == 3 || Math.abs(posY - attacker.posY) >= range) {
            return;
        }
        // Damage scales by the attacker's power. Health may go below 0 here and is clamped at the
        // end.
        health -= damage * attacker.power;
        // The sprite turns to face against the blow's direction.
        direction = -dir;
        // The flash and the guard start from the same count.
        hitFlash = guardTicks = reloadTicks;
        // A hit of kind 15 or more, or the last one, knocks down.
        setAnimation(kind >= 15 || health <= 0 ? 3 : 2);
        moveDir = 0;
        GameScreen screen = GameScreen.instance;
        screen.addSprite(screen.effect.obtain(Effect.atefImage, this, 6));
        if (collidable) {
            // The player's landed hit raises the hit counter and shows this enemy's panel.
            screen.setSelectedSprite(this);
            GameState.hits++;
            screen.timeLeft = 40;
            screen.refreshTexts();
        }
        if (health <= 0) {
            health = 0;
            active = false;
        }
    }

    /**
     * Tests this frame's attack boxes against the target's body boxes, each mirrored by its
     * sprite's direction as in Enemy.isInLineOfFire.
     */
    public final boolean canHit(Sprite target) {
        Frame a = currentFrame;
        Frame b = target.currentFrame;
        // Only opposite sides are tested. A target without a frame (an effect) or frames without
        // boxes never meet.
        if (target.collidable == collidable || b == null || !a.hasShortPoints || !b.hasPoints) {
            return false;
        }
        for (int i = 0; i < a.shortPointCount; i++) {
            // Facing left, the box x1..x2 becomes -x2..-x1, so the low end stays low. A box 4..10
            // at posX 60 turns into 50..56.
            int ax1 = posX + (direction == 1 ? a.shortX1[i] : -a.shortX2[i]);
            int ax2 = posX + (direction == 1 ? a.shortX2[i] : -a.shortX1[i]);
            for (int j = 0; j < b.pointCount; j++) {
                int bx1 = target.posX + (target.direction == 1 ? b.pointX1[j] : -b.pointX2[j]);
                int bx2 = target.posX + (target.direction == 1 ? b.pointX2[j] : -b.pointX1[j]);
                // The intervals are closed, so boxes that only touch at an edge still hit.
                if (ax1 <= bx2 && bx1 <= ax2
                        && elevation + a.shortY1[i] <= target.elevation + b.pointY2[j]
                        && target.elevation + b.pointY1[j] <= elevation + a.shortY2[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A reach scaled by the attack frame's mode.
     */
    public final int adjustY(int reach, int mode) {
        return reach * mode;
    }

    /**
     * How far apart in y a sprite in animation anim meets another; knocked down it meets none.
     */
    public final int getRange(int anim) {
        // With range 2 the reach is 6 + 2 = 8.
        return anim == 3 ? 0 : 6 + range;
    }

    public final boolean isStunned() {
        return animIndex == 2 || animIndex == 3;
    }

    /**
     * A roll that succeeds chance times in a hundred.
     */
    public final boolean randomChance(int chance) {
        return GameScreen.instance.randomIndex(100) < chance;
    }

    /**
     * Steps one speed in moveDir on the tick a frame starts, inside the bounds.
     */
    public void act() {
        // Movement happens only on the tick a frame is entered, so speed is per frame, not per
        // tick.
        if (tickCount != 0) {
            return;
        }
        // moveDir 1 is left, 2 up, 3 right and 4 down. Any other value stands still.
        switch (moveDir) {
            case 1:
                move(-speedX, 0, 0);
                break;
            case 2:
                move(0, -speedY, 0);
                break;
            case 3:
                move(speedX, 0, 0);
                break;
            case 4:
                move(0, speedY, 0);
                break;
        }
    }

    /**
     * The shadow under the sprite.
     */
    public void paintAt(Graphics g, int x) {
        GameScreen.instance.clipView(g);
        g.setColor(0x202020);
        // An ellipse 16 wide and 5 tall, centred on posX + x, with its top 2 above posY.
        g.fillArc(posX + x - 8, posY - 2, 16, 5, 0, 360);
    }

    /**
     * Blinks while hitFlash runs.
     */
    public void paint(Graphics g) {
        GameScreen.instance.clipView(g);
        // The sprite is drawn on even counts only, so it shows every other tick while hitFlash
        // runs down. At 0 it is always drawn.
        if (hitFlash % 2 == 0) {
            paintFrame(g, posX, posY + elevation);
        }
    }

    public void recycle() {
        removed = true;
    }

    /**
     * Ends what was under way when the last stage closed.
     */
    public final void startExit() {
        moveDir = 0;
        hitFlash = guardTicks = 0;
    }

    public final void setHealth(int value) {
        // The value is capped at maxHealth, with no lower bound.
        health = value > maxHealth ? maxHealth : value;
    }

    /**
     * Takes the energy that remains after a cost.
     */
    public final void spend(int remaining) {
        energy = remaining;
    }

    public final void boost(int amount) {
        // The same amount goes to health and energy, each capped at its own maximum.
        setHealth(health + amount);
        applyExtra(amount);
    }

    public final void applyExtra(int amount) {
        energy = energy + amount > maxEnergy ? maxEnergy : energy + amount;
    }
}
