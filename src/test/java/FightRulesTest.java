/*
 * Checks the fight rules by calling the game's own methods through Emulator, with the canvas's
 * loop stopped. stage() starts one new game for the whole class and keeps its hero and sprite
 * list, and scene() rebuilds that list before each test. Tests pin sprites to chosen frames and
 * call onAttack, onKeyPressed, update or updateTimers directly, so every number follows from the
 * calls made, not from time passing. As the hero is shared, scene() must undo what the previous
 * test changed on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of a fight, run on stage 1-1 with the canvas's loop stopped. */
public class FightRulesTest {
    static Object game;
    static Object hero;
    static Object enemy;
    static Vector<Object> sprites;

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void stage() throws Exception {
        Emulator.toMenu();
        game = Emulator.play(0);
        // With the loop's thread cleared, no tick runs between reflective calls, so nothing moves,
        // attacks or counts down unless a test asks.
        Emulator.freeze();
        hero = Emulator.get(game, "currentScene");
        sprites = (Vector<Object>) Emulator.get(game, "sprites");
    }

    @Before
    public void scene() throws Exception {
        sprites.clear();
        sprites.addElement(hero);
        enemy = Emulator.call(((Object[]) Emulator.get(game, "enemyPool"))[0], "obtainInstance");
        // maxHealth is set before reset, which copies it into health, so each test starts with an
        // enemy of 25; with range 2, getRange gives 6 + 2 = 8 while it stands.
        Emulator.set(enemy, "maxHealth", 25);
        Emulator.set(enemy, "range", 2);
        Emulator.call(enemy, "setPosition", 78, 68);
        Emulator.call(enemy, "reset");
        Emulator.set(enemy, "spawnsLeft", 0);
        sprites.addElement(enemy);
        Emulator.call(hero, "setPosition", 60, 68);
        Emulator.set(hero, "health", 50);
        Emulator.set(hero, "energy", 50);
        // onHit returns at once while guardTicks is above 0, so a blow from an earlier test must
        // not leave the hero guarded.
        Emulator.set(hero, "guardTicks", 0);
        Emulator.set("GameState", "hits", 0);
        Emulator.set("GameState", "score", 0);
    }

    /**
     * setAnimation runs first, then frameIndex and currentFrame are forced, because canHit reads
     * the attack boxes from currentFrame and no tick runs to reach the frame.
     */
    static void frame(Object sprite, int anim, int frame) throws Exception {
        Emulator.call(sprite, "setAnimation", anim);
        Emulator.set(sprite, "frameIndex", frame);
        Emulator.set(sprite, "currentFrame", Emulator.call(((Object[]) Emulator.get(sprite, "animations"))[anim], "get", frame));
    }

    @Test
    public void aBlowLandsWithinReachAndMissesBeyondIt() throws Exception {
        frame(hero, 8, 2);
        Emulator.call(hero, "onAttack");
        // 25 less a blow of 10 gives 15; the enemy is hurt (animation 2), not knocked down, as its
        // health stays above 0.
        assertEquals(15, Emulator.num(enemy, "health"));
        assertEquals(2, Emulator.num(enemy, "animIndex"));
        // The enemy is collidable, so the landed hit selects it and raises the counter from 0 to
        // 1.
        assertSame(enemy, Emulator.get(game, "selectedSprite"));
        assertEquals(1, Emulator.num("GameState", "hits"));
        assertEquals(52, Emulator.num(hero, "energy"));   // a cost over 100 gives energy back
        assertEquals("Effect", sprites.lastElement().getClass().getName());

        // Only y changes, so this miss comes from onHit's vertical reach, not from the boxes.
        Emulator.call(enemy, "setPosition", 78, 68 + 9);
        Emulator.call(hero, "onAttack");
        assertEquals(15, Emulator.num(enemy, "health"));

        // x 42 is 18 pixels on the side the hero faces away from; canHit mirrors the boxes by
        // direction, so they do not reach there.
        Emulator.call(enemy, "setPosition", 60 - 18, 68);   // behind the hero
        Emulator.call(hero, "onAttack");
        assertEquals(15, Emulator.num(enemy, "health"));
    }

    @Test
    public void specialsCostEnergyAndAreRefusedWithout() throws Exception {
        Emulator.set(enemy, "health", 40);
        // Animation 7, frame 1, is a special: it leaves the hero no energy and the enemy 40 - 30 =
        // 10.
        frame(hero, 7, 1);
        Emulator.call(hero, "onAttack");
        assertEquals(0, Emulator.num(hero, "energy"));
        assertEquals(7, Emulator.num(hero, "animIndex"));
        assertEquals(40 - 30, Emulator.num(enemy, "health"));
        // Health stays above 0, yet the enemy is knocked down, so the special's kind is 15 or
        // more.
        assertEquals(3, Emulator.num(enemy, "animIndex"));   // knocked down

        Emulator.set(enemy, "health", 25);
        // The enemy is put back on its feet because onHit ignores a sprite in animation 3, so the
        // refusal below comes from the lack of energy alone.
        Emulator.call(enemy, "setAnimation", 1);
        frame(hero, 7, 1);
        Emulator.call(hero, "onAttack");
        assertEquals(0, Emulator.num(hero, "energy"));
        assertEquals(0, Emulator.num(hero, "animIndex"));
        assertEquals(25, Emulator.num(enemy, "health"));
    }

    @Test
    public void keysWalkRunAndChainTheCombo() throws Exception {
        // Keys are MIDP codes: 54 is 6, 53 is 5, 55 is 7 and 57 is 9.
        Emulator.call(hero, "setAnimation", 0);
        Emulator.call(hero, "onKeyPressed", 54);
        assertEquals(1, Emulator.num(hero, "animIndex"));
        assertEquals(3, Emulator.num(hero, "moveDir"));
        Emulator.call(hero, "onKeyPressed", 54);
        assertEquals(4, Emulator.num(hero, "animIndex"));
        Emulator.call(hero, "onKeyPressed", 53);
        assertEquals(5, Emulator.num(hero, "animIndex"));   // run attack

        Emulator.call(hero, "setAnimation", 0);
        Emulator.call(hero, "onKeyPressed", 53);
        Emulator.call(hero, "onKeyPressed", 53);
        Emulator.call(hero, "onKeyPressed", 53);
        // Three presses of 5, then one of 6, start animation 8 and queue the three attacks that
        // follow it.
        Emulator.call(hero, "onKeyPressed", 54);
        assertEquals(8, Emulator.num(hero, "animIndex"));
        int[] queue = (int[]) Emulator.get(hero, "queue");
        assertEquals(3, Emulator.num(hero, "queueSize"));
        assertEquals(9, queue[0]);
        assertEquals(10, queue[1]);
        assertEquals(11, queue[2]);   // toward the facing: the finisher ahead

        Emulator.call(hero, "setAnimation", 0);
        Emulator.call(hero, "onKeyPressed", 55);
        assertEquals(6, Emulator.num(hero, "animIndex"));
        Emulator.call(hero, "setAnimation", 0);
        Emulator.call(hero, "onKeyPressed", 57);
        assertEquals(7, Emulator.num(hero, "animIndex"));
    }

    @Test
    public void enemiesAttackTheHeroWithinReach() throws Exception {
        Emulator.set(enemy, "direction", -1);
        frame(enemy, 4, 2);
        Emulator.call(enemy, "onAttack");
        // 50 falls to 48, and hitFlash takes the hero's reloadTicks, here 8, as onHit sets it.
        assertEquals(48, Emulator.num(hero, "health"));
        assertEquals(8, Emulator.num(hero, "hitFlash"));
        Emulator.call(enemy, "onAttack");   // the hero blinks and takes no other blow
        assertEquals(48, Emulator.num(hero, "health"));
    }

    @Test
    public void aFighterThatIsDownGetsUpBeforeTheNextBlowLands() throws Exception {
        Emulator.set(enemy, "health", 100);
        frame(hero, 7, 1);
        Emulator.call(hero, "onAttack");
        assertEquals(70, Emulator.num(enemy, "health"));
        frame(hero, 8, 2);
        // While the enemy lies in animation 3, each blow misses; update steps its animation until
        // it rises.
        while (Emulator.num(enemy, "animIndex") == 3) {
            Emulator.call(hero, "onAttack");
            assertEquals(70, Emulator.num(enemy, "health"));   // lying, it takes no blow
            Emulator.call(enemy, "update");
        }
        Emulator.call(hero, "onAttack");
        assertEquals(60, Emulator.num(enemy, "health"));

        // The hero, hurt, stands for reloadTicks before the next blow lands.
        Emulator.set(enemy, "direction", -1);
        frame(enemy, 4, 2);
        Emulator.call(enemy, "onAttack");
        int up = 0;
        // Each pass runs one hero tick and tries the blow again; up counts ticks since the hero
        // left animation 2, restarting while it is still hurt.
        while (Emulator.num(hero, "health") == 48) {
            Emulator.call(hero, "update");
            up = Emulator.num(hero, "animIndex") == 2 ? 0 : up + 1;
            Emulator.call(enemy, "onAttack");
        }
        // Eight ticks on its feet equal the hero's reloadTicks, because updateTimers counts
        // guardTicks down only while the sprite is not stunned.
        assertEquals(8, up);
    }

    @Test
    public void aHitEnemyKeepsTheHitForItsNextPlan() throws Exception {
        Emulator.set(enemy, "variant", 1);
        frame(hero, 8, 2);
        Emulator.call(hero, "onAttack");
        Emulator.set(enemy, "pendingAttack", -1);
        Emulator.call(enemy, "update");   // it thinks, with no attack pending
        assertTrue((Boolean) Emulator.get(enemy, "wasHit"));
        Emulator.call(enemy, "planActions");
        // wasHit lasts from the hit through update until planActions clears it.
        assertFalse((Boolean) Emulator.get(enemy, "wasHit"));
        int mode = Emulator.num(enemy, "enemyMode");
        assertTrue("mode " + mode, mode == 10 || mode == 2);   // the plans for a hit
    }

    @Test
    public void anEffectFlaggedBehindIsDrawnUnderTheBody() throws Exception {
        Emulator.set(hero, "direction", 1);
        frame(hero, 6, 0);   // the glow's box overlaps the body's right side
        Object image = Emulator.call("javax.microedition.lcdui.Image", "createImage", 132, 176);
        Emulator.call(hero, "paintFrame", Emulator.call(image, "getGraphics"), 60, 100);
        int[] row = new int[33];
        // Reads 33 pixels of row 80, from x 50 to 82, across the hero's right side.
        Emulator.call(image, "getRGB", row, 0, 33, 50, 80, 33, 1);
        assertEquals(row[0], row[20]);   // body alone, then body over the glow
        assertTrue(row[0] != row[32]);   // the glow alone
    }

    @Test
    public void aBeatenEnemyComesBackWhileRespawnsAreLeftAndMayDropHealth() throws Exception {
        Emulator.set(enemy, "spawnsLeft", 1);
        // Health 0 with one respawn left: updateTimers brings the enemy back at maxHealth and
        // spends the respawn.
        Emulator.set(enemy, "health", 0);
        Emulator.set("GameState", "hits", 7);
        Emulator.call(enemy, "updateTimers", 1);
        assertTrue((Boolean) Emulator.get(enemy, "active"));
        assertEquals(25, Emulator.num(enemy, "health"));
        assertEquals(0, Emulator.num(enemy, "spawnsLeft"));
        Object pickup = sprites.lastElement();
        assertEquals("Effect", pickup.getClass().getName());

        Emulator.set(enemy, "health", 0);
        Emulator.call(enemy, "updateTimers", 1);
        assertFalse((Boolean) Emulator.get(enemy, "active"));

        // Placed on the hero's spot, the pickup's act gives the hero 10 health, from 50 to 60.
        Emulator.set(pickup, "posX", Emulator.num(hero, "posX"));
        Emulator.set(pickup, "posY", Emulator.num(hero, "posY"));
        Emulator.call(pickup, "act");
        assertEquals(60, Emulator.num(hero, "health"));
    }

    @Test
    public void killsTogetherAndFinishersScore() throws Exception {
        Object second = Emulator.call(((Object[]) Emulator.get(game, "enemyPool"))[0], "obtainInstance");
        Emulator.set(second, "maxHealth", 25);
        // Two pixels right of and below the first enemy, so one blow's boxes cover both.
        Emulator.call(second, "setPosition", 80, 70);
        Emulator.call(second, "reset");
        sprites.addElement(second);
        Emulator.set(enemy, "health", 1);
        Emulator.set(second, "health", 1);
        frame(hero, 8, 2);
        Emulator.call(hero, "onAttack");
        Object image = Emulator.call("javax.microedition.lcdui.Image", "createImage", 132, 176);
        Emulator.call(game, "paintSprites", Emulator.call(image, "getGraphics"), 44);
        // Both enemies fall to one blow: 100 points and the message for a double.
        assertEquals(100, Emulator.num("GameState", "score"));
        assertEquals("Double!", Emulator.get(game, "message"));

        sprites.addElement(enemy);
        Emulator.call(enemy, "reset");
        Emulator.set(enemy, "health", 1);
        frame(hero, 11, 1);
        Emulator.call(hero, "onAttack");
        // The finisher adds 200 to the 100 already scored.
        assertEquals(300, Emulator.num("GameState", "score"));
        assertEquals("Finisher!", Emulator.get(game, "message"));
    }
}
