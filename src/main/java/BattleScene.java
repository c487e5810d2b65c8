/*
 * An animated fighter that loads its sprite set, turns key presses into animation changes, and on
 * attack frames reads per-frame extra bytes as tactics, energy cost, damage and hit mode to strike
 * other sprites on the game screen. The animations chosen in onKeyPressed, stepBack and
 * stepForward decide which frames later reach onAttack, and animIndex at hit time picks which
 * message a knockout shows.
 */
import java.util.Vector;

public final class BattleScene extends Actor {

    /**
     * Starts in state 0 with the name from language string 30.
     */
    public BattleScene() {
        startState = 0;
        name = LanguageTable.getString(30);
    }

    /**
     * Loads 13 images from the wv image set, passing 1 as the last argument when effects are
     * wanted and 0 otherwise, then the wv animation script.
     */
    public final void loadSprites(boolean withEffects) throws Exception {
        loadImages("sprite/image/wv", 13, withEffects ? 1 : 0);
        loadAnimations("/sprite/script/wv.cif");
    }

    /**
     * After the inherited update, animation 6 gets per-frame delays while input is enabled: frame
     * 0 waits baseFrame plus 4, frames 1 to 3 baseFrame plus 2, and later frames keep the delay
     * they had.
     */
    public final void updateState() {
        super.updateState();
        if (Sprite.inputEnabled && 6 == animIndex) {
            if (frameIndex == 0) {
                setDelay(baseFrame + 4);
                return;
            }
            if (frameIndex == 1) {
                setDelay(baseFrame + 2);
                return;
            }
            if (frameIndex == 2) {
                setDelay(baseFrame + 2);
                return;
            }
            if (frameIndex == 3) {
                setDelay(baseFrame + 2);
                return;
            }
        }
    }

    /**
     * Codes 52 to 55 are KEY_NUM4 to KEY_NUM7, and MainCanvas maps FIRE, LEFT and RIGHT onto 53,
     * 52 and 54 before they arrive. On select, animation 8 chains to 9 and 9 to 10; only
     * animations 9 and 10 reach the left/right check at the end, since every other branch returns.
     */
    public final void onKeyPressed(int key) {
        key = handleKey(key);
        // A result of -1 stops all handling of this key.
        if (key == -1) {
            return;
        }

        int currentAnim = currentAnimation();

        switch (currentAnim) {
            case 8: {
                switch (key) {
                    case -5:
                    case 53:
                        queueAnimation(9);
                        break;
                }
                return;
            }
            case 9: {
                switch (key) {
                    case -5:
                    case 53:
                        queueAnimation(10);
                        break;
                }
                break;
            }
            case 10: {
                break;
            }
            // currentAnim still holds the value read before setAnimation(5), so when animation 4
            // is also lastAction or defaultAnim the second check runs too and select goes on to
            // setAnimation(8).
            default: {
                if (4 == currentAnim) {
                    switch (key) {
                        case -5:
                        case 53:
                            setAnimation(5);
                    }
                }
                // From lastAction or defaultAnim, select starts animation 8 and key 7 starts
                // animation 6.
                if (currentAnim == lastAction || currentAnim == defaultAnim) {
                    switch (key) {
                        case -5:
                        case 53:
                            setAnimation(8);
                            return;
                        case 55:
                            setAnimation(6);
                            break;
                    }
                }
                return;
            }
        }
        switch (key) {
            case 52:
            case 54: {
                // A key toward the facing side queues 11, that is direction 1 with key 6 or -1
                // with key 4; the opposite key queues 12.
                if ((direction == 1 && key == 54) || (direction == -1 && key == 52)) {
                    queueAnimation(11);
                } else {
                    queueAnimation(12);
                }
            }
        }
    }

    public final void stepBack() {
        setAnimation(4);
    }

    public final void stepForward() {
        setAnimation(7);
    }

    /**
     * Runs only while Sprite.inputEnabled. Missing extras count as 0, so a frame with three extras
     * gives tactics from index 2 and no energy cost.
     */
    public final void onAttack() {
        if (Sprite.inputEnabled) {
            byte tactics = 0;
            if (currentFrame.extraCount > 2) {
                tactics = currentFrame.extras[2];
            }
            // Every tactics value from 11 to 23 plays track 0 when sound is on and a player
            // exists; other values stay silent.
            switch (tactics) {
                case 11:
                case 18: {
                    if (GameState.soundOn) {
                        if (MusicPlayer.instance != null) {
                            MusicPlayer.play(0);
                        }
                    }
                    System.out.println("sound2");
                    break;
                }
                case 12:
                case 13:
                case 14: {
                    if (GameState.soundOn) {
                        if (MusicPlayer.instance != null) {
                            MusicPlayer.play(0);
                        }
                    }
                    System.out.println("sound2");
                    break;
                }
                case 15:
                case 16:
                case 17:
                case 21:
                case 22:
                case 23: {
                    if (GameState.soundOn) {
                        if (MusicPlayer.instance != null) {
                            MusicPlayer.play(0);
                        }
                    }
                    System.out.println("sound2");
                    break;
                }
                case 19:
                case 20: {
                    if (GameState.soundOn) {
                        if (MusicPlayer.instance != null) {
                            MusicPlayer.play(0);
                        }
                    }
                    System.out.println("sound2");
                    break;
                }
            }
            byte energyCost = 0;
            if (currentFrame.extraCount > 3) {
                energyCost = currentFrame.extras[3];
            }
            // Costs up to 100 are charged: with energy 50 and cost 20, spend receives 30, while
            // cost 60 switches back to defaultAnim and skips the attack. Byte values 101 to 127
            // are not charged but give applyExtra the excess once per target hit, so 105 passes 5.
            if (energyCost <= 100) {
                if (energy < energyCost) {
                    setAnimation(defaultAnim);
                    return;
                }
                spend(energy - energyCost);
            }
            if (currentFrame.hasShortPoints) {
                byte damage = 0;
                byte hitMode = 0;
                if (currentFrame.extraCount > 0) {
                    damage = currentFrame.extras[0];
                }
                if (currentFrame.extraCount > 1) {
                    hitMode = currentFrame.extras[1];
                }
                // Hit height starts at range; with a positive mode, mode 3 gives
                // adjustY(hitRadius, 3) and mode 2 gives adjustY(range, 2).
                int aimY = this.range;
                if (hitMode > 0) {
                    // An odd hit mode aims at hitRadius, and the mode then adjusts the height.
                    if ((hitMode % 2) == 1) {
                        aimY = hitRadius;
                    }
                    aimY = adjustY(aimY, hitMode);
                }
                Vector sprites = GameScreen.instance.sprites;
                int count = sprites.size();
                // count is read once, so the loop covers the sprites present when the attack
                // began.
                for (int i = 0; i < count; i++) {
                    Sprite target = (Sprite) sprites.elementAt(i);
                    if (!target.active || !canHit(target)) continue;
                    if (energyCost > 100) {
                        applyExtra(energyCost - 100);
                    }
                    // The side passed is 1 when the target stands to the right, and -1 when it is
                    // left or at the same x.
                    target.onHit(this, aimY, damage, (target.posX - posX) > 0 ? 1 : -1, tactics);
                    // A knockout shows string 47 for 400 during animation 7, or string 48 for 200
                    // during 11 or 12; this is checked per target, so each knocked-out target
                    // shows the message again.
                    if (target.health <= 0) {
                        if (animIndex == 7) {
                            GameScreen.instance.showMessage(LanguageTable.getString(47), 400);
                            continue;
                        }
                        if (animIndex != 11 && animIndex != 12) continue;
                        GameScreen.instance.showMessage(LanguageTable.getString(48), 200);
                    }
                }
            }
        }
    }
}
