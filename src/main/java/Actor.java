/**
 * Turns key input into a movement direction and state changes for a player-controlled sprite, and
 * keeps its position inside the shared bounds. handleKey sets moveDir from the key, but turns or
 * changes state only while the sprite shows its stop or idle animation; onKeyReleased clears
 * moveDir again. initStats fixes the stats, load passes to the subclass's loadSprites with effects
 * on, and updateTimers ends the game screen once the sprite is no longer active.
 */
public abstract class Actor extends Sprite {

    public final void clampPosition() {
        if (posX < boundsMinX) {
            posX = boundsMinX;
        }
        if (posX > boundsMaxX) {
            posX = boundsMaxX;
        }
        if (posY < boundsMinY) {
            posY = boundsMinY;
        }
        if (posY > boundsMaxY) {
            posY = boundsMaxY;
        }
    }

    public void stepBack() {
        changeState(4);
    }

    public void stepForward() {
        changeState(7);
    }

    public final void reset() {
        super.reset();
        collidable = false;
    }

    public void onAttack() {
    }

    /**
     * moveDir is cleared first, so a key outside the handled set leaves the actor still; the key
     * is always returned unchanged.
     */
    public final int handleKey(int key) {
        moveDir = 0;
        int current = currentAnimation();

        // Movement only while not busy
        if (animIndex == stopAnim || animIndex == idleAnim) {
            if (key == 54) {
                moveDir = 3;
                // A press against the current facing only turns the actor in this call; a press in
                // the facing direction changes state instead.
                if (direction == -1) {
                    direction = 1;
                } else if (current == idleAnim) {
                    changeState(stopAnim);
                } else {
                    stepBack();
                }
            } else if (key == 52) {
                moveDir = 1;
                if (direction == 1) {
                    direction = -1;
                } else if (current == idleAnim) {
                    changeState(stopAnim);
                } else {
                    stepBack();
                }
            } else if (key == 50) {
                moveDir = 2;
                changeState(stopAnim);
            } else if (key == 56) {
                moveDir = 4;
                changeState(stopAnim);
            }

        }

        // current was read before any change above, so this check uses the animation shown when
        // the key arrived.
        if (current == stopAnim || current == idleAnim) {
            switch (key) {
                case 57:
                    stepForward();
                    break;
                default:
                    break;
            }
        }

        return key;
    }

    // A released key stops the walk.
    public final void onKeyReleased(int key) {
        moveDir = 0;
        hitFlash = 2;
    }

    public final void initStats() {
        maxHealth = 100;
        maxEnergy = 100;
        speedX = 5;
        speedY = 4;
        range = 9;
        hitRadius = 7;
        hitCooldown = 3;
        reloadTicks = 8;
    }

    public final void updateTimers(int ticks) {
        super.updateTimers(ticks);
        if (!active) {
            GameScreen.instance.triggerEnd();
        }
    } // Player timers

    public final void load() throws Exception {
        loadSprites(true);
    }

    public abstract void loadSprites(boolean withEffects) throws Exception;

    public abstract void onKeyPressed(int key);
}
