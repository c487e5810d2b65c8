/*
 * Drives a level-based fight screen whose phase is held in focusIndex: 2 loads a group of levels,
 * 1 plays a level, 3 shows a score tally and 4 plays a wipe between levels, while the gameOver
 * flag overrides all of them. update() steps frame through the loading work of phases 2 and 4 and
 * then hands over to phase 1. paint() draws the current phase, runs the sprites through
 * paintSprites during play and watches for the level being cleared. A cleared level goes through
 * restartLevel and nextLevel, which open phase 3 after every fourth level and phase 4 otherwise,
 * and a key press on the tally normally returns to phase 2. Score, hits and stage live in
 * GameState and are mirrored into cached strings by refreshTexts, and the screen is also reachable
 * through the static instance.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Screen {

    /**
     * Horizon row for drawBackground: the levelHeights bands are stacked downward from it and the
     * groundHeights bands upward, and the panel layout starts 47 rows above it.
     */
    public int topY;
    public OptionsScreen2 movesList;
    /**
     * One row of five colours per group of four levels, chosen by level / 4; each entry pairs with
     * levelHeights at the same position.
     */
    public int[][] levelColors;
    public int[] levelHeights;
    /**
     * Eleven colours per level group, paired with groundHeights; drawBackground paints them upward
     * from topY.
     */
    public int[][] groundColors;
    public int[] groundHeights;
    /**
     * Nine colours per level group, used only on levels 3, 7, 11 and 15, where (level + 1) % 4 is
     * 0.
     */
    public int[][] panelColors;

    /**
     * Has two layouts. On most levels it fills five bands downward from topY (4+6+9+11+13 = 43
     * rows, reaching y 93) and eleven bands upward (46 rows, reaching y 4). On every fourth level
     * it draws a fixed panel from topY - 47 = 3: horizontal bands, one-pixel verticals at x 7, 30,
     * 53, 76, 99 and 124, lower bands, and lines fanning from row off + 42 down toward y 54 and y
     * 104. The palette row is level / 4, so levels 0 to 15 use rows 0 to 3.
     */
    public final void drawBackground(Graphics graphics, int x, int y) {
        int off = topY - 47;
        int color = level / 4;
        int n;
        if ((level + 1) % 4 != 0) {
            n = topY;
            graphics.setClip(0, 0, 132, 176);
            int n2 = 0;
            for (int i = 0; i < 5; ++i) {
                graphics.setColor(levelColors[color][i]);
                graphics.fillRect(n2, n, 132, levelHeights[i]);
                n += levelHeights[i];
            }

            n = topY;

            for (int k = 0; k < 11; ++k) {
                // n is lowered before each fill, so band k sits just above the previous one and
                // band 0 touches topY from above: its 2 rows are 48 and 49.
                n -= groundHeights[k];
                graphics.setColor(groundColors[color][k]);
                graphics.fillRect(0, n, 132, groundHeights[k]);
            }

        } else {
            graphics.setClip(0, 0, 132, 176);
            graphics.setColor(panelColors[color][0]);
            graphics.fillRect(0, off, 132, 15);
            graphics.setColor(panelColors[color][1]);
            graphics.fillRect(0, off + 15, 132, 14);
            graphics.setColor(panelColors[color][2]);
            graphics.fillRect(0, off + 29, 132, 12);
            graphics.setColor(panelColors[color][3]);
            graphics.fillRect(7, off, 1, 42);
            // With l from 1 to 4 these land at x 30, 53, 76 and 99, 23 pixels apart, between the
            // edge lines at 7 and 124.
            for (int l = 1; l < 5; ++l) {
                graphics.fillRect(7 + 23 * l, off, 1, 42);
            }
            graphics.fillRect(124, off, 1, 42);
            graphics.setColor(panelColors[color][4]);
            graphics.fillRect(0, off + 41, 132, 1);
            graphics.setColor(panelColors[color][5]);
            graphics.fillRect(0, off + 42, 132, 5);
            graphics.setColor(panelColors[color][6]);
            graphics.fillRect(0, off + 42 + 6, 132, 10);
            graphics.setColor(panelColors[color][7]);
            graphics.fillRect(0, off + 42 + 17, 132, 18);
            graphics.setColor(panelColors[color][8]);
            graphics.fillRect(0, off + 42 + 36, 132, 6);
            graphics.setColor(panelColors[color][4]);
            graphics.drawLine(7, off + 42, 0, 54);
            for (int n7 = 0; n7 < 4; ++n7) {
                // Each line runs from the foot of a vertical at off + 42 to a point on y 104, 37
                // pixels apart from x 10, so x 30 goes to 10 and x 99 goes to 121 and the four
                // lines spread outward below the panel.
                graphics.drawLine(7 + 23 * (n7 + 1), off + 42, 10 + 37 * n7, 104);
            }
            graphics.drawLine(124, off + 42, 131, 54);
            graphics.fillRect(0, off + 42 + 5, 132, 1);
            graphics.fillRect(0, off + 42 + 16, 132, 1);
            graphics.fillRect(0, off + 42 + 35, 132, 1);
        }
    }

    /**
     * Accepts every index, so tryStart always takes its early return after setLevel.
     */
    public final boolean isValidLevel(int index) {
        return true;
    }

    /**
     * Used by setupLevel as baseY, the top of the vertical range passed to
     * AnimatedSprite.setBounds and used for spawn rows.
     */
    public final int getMaxLevelHeight() {
        return 49;
    }

    /**
     * GameState.stage moves with level and the tally key resets it to 0, so it counts the levels
     * finished since the last tally; that count times 2000 is the stage bonus.
     */
    public final void advanceLevel() {
        level++;
        GameState.stage++;
    }

    /**
     * Bit k set means enemy type k is needed on this level, and update() calls setType on
     * enemyPool[k] only for set bits while loading. The table matches the spawns in setupLevel:
     * level 6 returns 6 (binary 110), loading types 1 and 2, and level 10 returns 5 (binary 101),
     * loading types 0 and 2. Levels 3, 7, 11 and 15 return 8, type 3 alone.
     */
    public final int getSpawnMask() {
        switch (level) {
            default:
                return 8;
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
            case 4:
            case 8:
            case 12:
                return 4;
            case 3:
            case 7:
            case 11:
                return 8;
            case 5:
            case 13:
                return 3;
            case 6:
            case 9:
            case 14:
                return 6;
            case 10:
                return 5;
            case 15:
                return 8;
        }
    }

    /**
     * Always reports success; the result only feeds tryStart.
     */
    public final boolean setLevel(int level) {
        this.level = level;
        return true;
    }

    /**
     * Takes an instance from the pool of the given type. count arrives as the size of the group
     * and is stored one lower as spawnsLeft, so a count of 1, as every type 3 spawn uses, leaves
     * 0. variant replaces the default of 1 only in the branches for types 0 to 3.
     */
    public final Enemy spawnEnemy(int type, int count, int variant) {
        --count;
        // Roughly half the spawns start 10 pixels outside the left edge and the rest 10 outside
        // the right; a zero from nextInt goes to the right.
        int x = random.nextInt() > 0 ? leftX - 10 : rightX + 10;
        // randomIndex gives 0 to bottomY - baseY - 1, so with the bounds setupLevel sets (49 and
        // 87) y falls between 49 and 86.
        int y = baseY + randomIndex(bottomY - baseY);
        Enemy enemy = enemyPool[type].obtainInstance();

        enemy.setPosition(x, y);
        enemy.direction = -1;
        enemy.variant = 1;
        enemy.spawnsLeft = count;

        switch (type) {
            case 0:
                // Stats grow by integer division of the level. For example, at level 13 type 0
                // gets maxHealth 31, speedX 12, range 3 and power 2.
                enemy.maxHealth = 25 + level / 2;
                enemy.speedX = 10 + level / 6;
                enemy.speedY = 3;
                enemy.range = 2 + level / 8;
                enemy.power = 1 + level / 7;
                enemy.variant = variant;
                break;

            case 1:
                enemy.maxHealth = 15 + level / 2;
                enemy.speedX = 8 + level / 6;
                enemy.speedY = 3;
                enemy.range = 1 + level / 8;
                enemy.power = 2 + level / 7;
                enemy.variant = variant;
                break;

            case 2:
                enemy.maxHealth = 30 + level / 2;
                enemy.speedX = 9 + level / 6;
                enemy.speedY = 3;
                enemy.range = 1 + level / 8;
                enemy.power = 1 + level / 7;
                enemy.variant = variant;
                break;

            case 3:
                // Type 3 has a fixed 200 health but scales faster, by level / 4: at level 15 it
                // gets speedX 11, range 4 and power 4.
                enemy.maxHealth = 200;
                enemy.speedX = 8 + level / 4;
                enemy.speedY = 3;
                enemy.range = 1 + level / 4;
                enemy.power = 1 + level / 4;
                enemy.variant = variant;
                break;
        }

        enemy.reset();
        return enemy;
    }

    /**
     * Blackens an 11-row strip from y 83 and draws levelLabel anchored at x 66, half the 132-pixel
     * width; the clip keeps both the fill and the text inside that strip.
     */
    public final void drawLevelLabel(Graphics graphics) {
        graphics.setColor(0);
        graphics.setClip(0, 83, 132, 11);
        graphics.fillRect(0, 80 + 3, 132, 11);
        MainCanvas.instance.font.drawStringAligned(graphics, levelLabel, 66, 80 + 6, 1, 0, 1);
    }

    /**
     * Assigned in the constructor, so it refers to the most recently built GameScreen;
     * randomIndex, drawHud and others read through it rather than through this.
     */
    public static GameScreen instance;
    /**
     * Cached text for GameState.hits and GameState.score, rebuilt only by refreshTexts; the
     * end-of-game submission in paint parses totalText back to an int.
     */
    public String hitsText;
    public String totalText;
    /**
     * Index into scenes of the actor installed as currentScene when loading reaches frame 17.
     */
    public int sceneIndex;
    /**
     * The player actor: it receives key input, is re-added to sprites after every clear, and
     * supplies the health and energy shown in the info panel and the tally.
     */
    public Actor currentScene;
    /**
     * Step counter for phases 2, 3 and 4; update() advances it in phases 2 and 4 and paint() in
     * phase 3, and nextLevel and the tally key reset it to 0.
     */
    public int frame;
    /**
     * Live sprites of the current level, the player included, reordered by posY each frame in
     * paintSprites.
     */
    public Vector sprites;
    public Random random;
    public boolean firstRun;

    /**
     * Playfield limits set by setupLevel: x from leftX to rightX (0 to 132) and y from baseY to
     * bottomY (49 to 87).
     */
    public int leftX;
    public int baseY;
    public int rightX;
    public int bottomY;
    public String levelLabel;

    /**
     * Frames until GameState.hits is cleared; counted down in phase 1 and acted on only at the
     * step that reaches 0.
     */
    public int timeLeft;

    /**
     * Number of collidable sprites still alive after the last paintSprites pass; setupLevel first
     * sets it to the full sprite count.
     */
    public int spriteCount;
    public Actor[] scenes;
    /**
     * One Enemy per type 0 to 3, indexed by type; spawnEnemy draws instances from them and
     * clearSprites releases them.
     */
    public Enemy[] enemyPool;
    public MenuScreen2 menu;
    /**
     * Sprite shown in the info panel's small bar for flashTicks frames after setSelectedSprite.
     */
    public Sprite selectedSprite;
    public int level;
    /**
     * 0 while playing; triggerEnd sets 1 and paint counts it up each frame, closing a black band
     * and leaving the screen once it reaches 40.
     */
    public int finishDelay;
    public Effect effect;
    public int flashTicks;
    /**
     * When set, drawHud shows its name and a health bar below the play area.
     */
    public Sprite targetSprite;
    /**
     * Horizontal camera offset; setupLevel sets it to leftX (0), and paintSprites translates by
     * its negative.
     */
    public int scrollX;
    public int startX;
    /**
     * Frames the level label has been shown; -1 means the label phase is over.
     */
    public int labelTicks;

    public String message;
    /**
     * Frames left to show message; showMessage sets 5.
     */
    public int messageTicks;
    /**
     * Collidable sprites removed in the latest paintSprites pass.
     */
    public int defeatedCount;
    /**
     * While true, paint shows only the game-over text and key presses other than 42 and -1 are
     * ignored.
     */
    public boolean gameOver;
    /**
     * Level-end counter: 0 while the level runs, set to 1 when the level is cleared or
     * paintSprites fails, then raised by paint until it passes 7. setupLevel puts it back to 0,
     * and the game-over screen also uses it as a frame count.
     */
    public int fadeStep;

    /**
     * Builds the colour tables, a clock-seeded Random and one Enemy per type, then starts in
     * loading phase 2 at the saved level. refreshTexts runs after restoreState, so the cached
     * strings are built from GameState as it stands once restoreState has run.
     */
    public GameScreen(SaveData saveData) {
        topY = 50;
        movesList = new OptionsScreen2();
        levelColors = new int[][]{
            {3748643, 5458740, 7432524, 9077347, 10064500},
            {3748131, 5457972, 7431500, 9076323, 10063476},
            {3812386, 5521458, 7560266, 9205089, 10192242},
            {3876640, 5650736, 7689288, 9333854, 10321264}
        };
        levelHeights = new int[]{4, 6, 9, 11, 13};
        groundColors = new int[][]{
            {1644825, 3489081, 4082247, 4873562, 5401707, 5534584, 5007987, 4480100, 3754833, 3227716, 1644825},
            {1644825, 3890513, 3895662, 3902094, 3575463, 2526659, 2655955, 2914745, 3304861, 3500168, 3158064},
            {3158064, 6371138, 7812660, 9977649, 11817768, 14051091, 14317060, 12348172, 10115860, 8473370, 3158064},
            {3158064, 6371138, 7812168, 9974119, 10892931, 11418017, 10235566, 7876248, 6168972, 4596854, 3158064}
        };
        groundHeights = new int[]{2, 4, 5, 5, 8, 7, 4, 3, 2, 2, 4};
        panelColors = new int[][]{
            {
                2183754, 2181698, 2179642, 3240811, 3245171,
                1655354, 2183754, 2712410, 3830635
            },
            {
                3816035, 3813722, 3221842, 5919364, 5395092,
                2697546, 3816035, 4866675, 5919372
            },
            {
                5908818, 5382474, 4858178, 8665723, 8667780,
                4333890, 5908818, 7024995, 8077939
            },
            {
                3822113, 3820065, 3228193, 5405489, 6521905,
                3228185, 3822113, 4875049, 5927738
            }
        };
        sprites = new Vector();
        random = new Random();
        enemyPool = new Enemy[4];
        menu = new MenuScreen2();
        effect = new Effect();
        firstRun = true;

        instance = this;
        scenes = new Actor[1];
        // Slot i later receives setType(i) while loading, so pool index and enemy type coincide.
        for (int i = 0; i < enemyPool.length; i++) {
            enemyPool[i] = new Enemy();
        }
        frame = 0;
        timeLeft = 0;
        random.setSeed(System.currentTimeMillis());
        focusIndex = 2;
        tryStart(saveData.level);
        saveData.restoreState();
        refreshTexts();
    }


    /**
     * Must run after any change to GameState.hits or GameState.score for the HUD to show it;
     * showMessage, the timeLeft reset, the tally key and onEnemyDefeated call it.
     */
    public final void refreshTexts() {
        hitsText = String.valueOf(GameState.hits);
        totalText = String.valueOf(GameState.score);
    }

    /**
     * Restarts the 7-frame display window in drawInfoPanel for the given sprite.
     */
    public final void setSelectedSprite(Sprite sprite) {
        selectedSprite = sprite;
        flashTicks = 7;
    }

    /**
     * n must be positive: the remainder of nextInt by n lies strictly between -n and n, so its
     * absolute value is 0 to n - 1, while n of 0 throws ArithmeticException.
     */
    public final int randomIndex(int n) {
        return Math.abs(instance.random.nextInt() % n);
    }

    /**
     * Only the first run forces the loading phase; later entries keep the phase the screen was
     * left in.
     */
    public final void init() {
        MainCanvas.instance.unloadImages();
        if (firstRun) {
            focusIndex = 2;
        }
    }

    public final void onExit() {
    }

    public final void addSprite(Sprite sprite) {
        sprites.addElement(sprite);
    }

    /**
     * Later elements shift down one place, so a caller walking the vector must not advance its
     * index after a removal, as paintSprites does.
     */
    public final void removeSprite(int index) {
        ((Sprite) sprites.elementAt(index)).recycle();
        sprites.removeElementAt(index);
    }

    /**
     * Drops every sprite without recycling it, releases all four pools, requests garbage
     * collection and then blocks the calling thread for one second.
     */
    public final void clearSprites() {
        sprites.removeAllElements();
        for (int i = 0; i < enemyPool.length; i++) {
            enemyPool[i].release();
        }
        System.gc();
        try {
            Thread.sleep(1000L);
        } catch (Exception ex) {
        }
    }

    public final void clearPlayer() {
        currentScene = null;
        System.gc();
    }

    /**
     * Called once a level is cleared. The new level decides the next phase: a multiple of 4, such
     * as level 4 after level 3, opens the tally in phase 3, and any other goes straight to the
     * phase 4 wipe.
     */
    public final void nextLevel() {
        advanceLevel();
        frame = 0;
        clearSprites();
        // clearSprites emptied the vector, so the player is put back here and carries into the
        // next level.
        addSprite(currentScene);
        if (level % 4 == 0) {
            focusIndex = 3;
        } else {
            focusIndex = 4;
        }
    }

    public final void saveGame() {
        SaveData saveData = new SaveData();

        saveData.saveToStorage();
    }

    /**
     * Places the player and fills sprites for the current level. Input stays off until paint's
     * label countdown reaches 10, and fadeStep returns to 0 so the level-end check starts fresh.
     */
    public final void setupLevel(boolean reset) {
        fadeStep = 0;
        leftX = 0;
        rightX = 132;
        baseY = getMaxLevelHeight();
        bottomY = 87;
        spriteCount = 0;
        startX = leftX;
        scrollX = startX;
        currentScene.velocityY = 0;
        currentScene.restartAnim();
        currentScene.startExit();
        // The shift binds looser than the minus, so this is baseY plus half the height: 49 + (38
        // >> 1) = 68.
        currentScene.setPosition(44, baseY + (bottomY - baseY >> 1));
        AnimatedSprite.setBounds(leftX + 3, baseY, rightX - 3, bottomY);
        Sprite.setInputEnabled(false);
        labelTicks = 0;
        // Shows group and stage as level / 4 + 1 and level % 4 + 1, so level 6 reads as string 0
        // followed by 2-3.
        levelLabel = new StringBuffer().append(LanguageTable.getString(0)).append(" ").append(level / 4 + 1).append("-").append(level % 4 + 1).toString();
        Sprite.setInputEnabled(false);

        // Each call makes one enemy and passes its group size as count; levels 3, 7, 11 and 15
        // spawn a single type 3 enemy with variant 1 to 4. The types used match the bits from
        // getSpawnMask, whose pools were typed during loading.
        switch (level) {
            case 0:
                addSprite(spawnEnemy(0, 3, 1));
                addSprite(spawnEnemy(0, 4, 1));
                break;

            case 1:
                addSprite(spawnEnemy(0, 4, 1));
                addSprite(spawnEnemy(1, 3, 1));
                break;

            case 2:
                addSprite(spawnEnemy(2, 4, 1));
                addSprite(spawnEnemy(2, 4, 1));
                break;

            case 3:
                addSprite(spawnEnemy(3, 1, 1));
                break;

            case 4:
                addSprite(spawnEnemy(2, 4, 1));
                addSprite(spawnEnemy(2, 4, 1));
                addSprite(spawnEnemy(2, 2, 2));
                break;

            case 5:
                addSprite(spawnEnemy(0, 4, 1));
                addSprite(spawnEnemy(0, 4, 1));
                addSprite(spawnEnemy(1, 4, 1));
                break;

            case 6:
                addSprite(spawnEnemy(2, 6, 1));
                addSprite(spawnEnemy(1, 3, 1));
                addSprite(spawnEnemy(1, 3, 1));
                break;

            case 7:
                addSprite(spawnEnemy(3, 1, 2));
                break;

            case 8:
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(2, 3, 2));
                break;

            case 9:
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(1, 5, 1));
                break;

            case 10:
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(0, 5, 1));
                addSprite(spawnEnemy(0, 5, 2));
                break;

            case 11:
                addSprite(spawnEnemy(3, 1, 3));
                break;

            case 12:
                addSprite(spawnEnemy(2, 5, 1));
                addSprite(spawnEnemy(2, 5, 3));
                addSprite(spawnEnemy(2, 5, 3));
                break;

            case 13:
                addSprite(spawnEnemy(0, 5, 3));
                addSprite(spawnEnemy(0, 5, 3));
                addSprite(spawnEnemy(1, 5, 1));
                break;

            case 14:
                addSprite(spawnEnemy(2, 5, 3));
                addSprite(spawnEnemy(2, 5, 3));
                addSprite(spawnEnemy(2, 5, 3));
                break;

            case 15:
                addSprite(spawnEnemy(3, 1, 4));
                break;
        }
        // Counts the player too; paintSprites replaces it with the collidable count on the first
        // frame.
        spriteCount = sprites.size();
    }

    /**
     * Advances to the next level: it recycles every sprite, puts the player back, clears both
     * highlighted sprites and calls nextLevel. nextLevel empties the vector again and re-adds the
     * player, so the player ends up in it once.
     */
    public final void restartLevel() {
        for (int i = 0; i < sprites.size(); i++) {
            ((Sprite) sprites.elementAt(i)).recycle();
        }
        sprites.removeAllElements();
        addSprite(currentScene);
        selectedSprite = null;
        targetSprite = null;
        nextLevel();
        try {
            System.gc();
            Thread.sleep(1000L);
        } catch (Exception ex) {
        }
    }

    public final int passThrough(int value) {
        return value;
    }

    /**
     * passThrough returns its argument unchanged, so this is scenes[sceneIndex].
     */
    public final Actor getSelectedScene() {
        return scenes[passThrough(sceneIndex)];
    }

    /**
     * Draws the bottom HUD from row y + 1 (132 when called from paint): a rule, a six-row stepped
     * block from x 90, and the score right-aligned at x 129.
     */
    public final void drawHud(Graphics graphics, int y) {
        y++;
        graphics.setClip(0, 0, 132, 176);
        graphics.setColor(6494464);
        graphics.fillRect(0, y, 132, 1);
        y++;

        // Row i starts at x 90 + i and is 46 - i wide, so the block loses one pixel from the left
        // on each row.
        for (int i = 0; i < 6; i++) {
            graphics.fillRect(90 + i, y + i, 46 - i, 1);
        }

        MainCanvas.instance.font.drawStringAligned(graphics, instance.totalText, 129, y, 1, 0, 2);

        if (targetSprite != null) {
            graphics.setClip(0, 0, 132, 176);
            graphics.setColor(0);
            graphics.fillRect(0, 129, 132, 2);
            int drawY = 130;

            graphics.setColor(0xFF0000);

            // The guard keeps health * 128 / maxHealth from dividing by zero; 50 of 200 health
            // gives a 32-pixel bar.
            if (targetSprite.maxHealth > 0) {
                graphics.setColor(0xFF0000);
                graphics.fillRect(2, drawY, targetSprite.health * 128 / targetSprite.maxHealth, 1);
            }

            MainCanvas.instance.font.drawStringAligned(graphics, targetSprite.name, 2, drawY + 4, 1, 0, 0);
        }
    }

    /**
     * Draws the top panel from row y (36 from paint): the player's name tab, health and energy
     * bars, the hit count when hits is positive, and the selected sprite's flashing bar.
     */
    public final void drawInfoPanel(Graphics graphics, int y) {
        int x2 = 6;
        graphics.setClip(0, 0, 132, 176);
        int drawY;
        int barWidth;
        int barHeight;
        graphics.setColor(14567936);
        // Row i is 58 + i wide, giving the name tab a slanted right edge over rows y to y + 7.
        for (int i = 0; i < 8; i++) {
            graphics.fillRect(0, y + i, 58 + i, 1);
        }
        graphics.fillRect(0, y + 8, 132, 1);
        graphics.setColor(16755968);
        graphics.fillRect(2, y + 2, 3, 5);
        graphics.setColor(0xFFFFFF);
        MainCanvas.instance.font.drawString(graphics, currentScene.name, 7, y + 2, 1);

        graphics.setClip(0, 0, 132, 176);
        graphics.setColor(6494464);
        graphics.fillRect(0, y + 8 + 2, 132, 1);
        drawY = y + 8 + 3;
        for (int i = 0; i < 8; i++) {
            graphics.fillRect(0, drawY + i, 89 - i, 1);
        }
        graphics.setColor(0);

        for (int i = 0; i < 7; i++) {
            graphics.fillRect(2, drawY + i, 84 - i, 1);
        }
        if (GameState.hits > 0) {
            graphics.setColor(14567936);
            for (int i = 0; i < 7; i++) {
                // x2 falls from 6 to 0 as the start moves left from 89 to 83, so the width 49 - x2
                // keeps every row ending at x 132: 89 + 43 and 83 + 49 both give 132.
                graphics.fillRect(89 - i, y + 8 + 4 + i, 45 - x2 + 132 - 128, 1);
                x2--;
            }

            // Anchored at x 128 and y 49 whatever y was passed.
            MainCanvas.instance.font.drawStringAligned(graphics, new StringBuffer().append(LanguageTable.getString(1)).append(instance.hitsText).toString(), 128, 41 + 8, 1, new StringBuffer().append(LanguageTable.getString(1)).append(instance.hitsText).toString().length(), 2);
        }
        graphics.setClip(0, 0, 132, 176);
        graphics.setColor(0);
        graphics.fillRect(0, drawY - 2, 132, 1);

        if (currentScene.active) {
            if (currentScene.maxHealth > 0) {
                // Scaled to 80 pixels: 30 of 60 health draws 40 pixels on the first row and 39 on
                // the second, the second clamped at 0 when the first is 0.
                barWidth = currentScene.health * 80 / currentScene.maxHealth;
                barHeight = barWidth - 1 < 0 ? 0 : barWidth - 1;
                graphics.setColor(16773020);
                graphics.fillRect(3, y + 8 + 4, barWidth, 1);
                graphics.setColor(14064640);
                graphics.fillRect(3, y + 8 + 4 + 1, barHeight, 1);
            }
            if (currentScene.maxEnergy > 0) {
                // Same two-row pattern scaled to 77 pixels, three rows lower.
                barWidth = currentScene.energy * 77 / currentScene.maxEnergy;
                barHeight = barWidth - 1 < 0 ? 0 : barWidth - 1;
                graphics.setColor(4911103);
                graphics.fillRect(3, y + 8 + 7, barWidth, 1);
                graphics.setColor(44477);
                graphics.fillRect(3, y + 8 + 7 + 1, barHeight, 1);
            }

        }
        graphics.setColor(0);
        // Nine black dots every 9 pixels from x 11 mark the health and energy rows.
        for (int i = 0; i < 9; i++) {
            graphics.fillRect(11 + i * 9, y + 8 + 5, 1, 1);
            graphics.fillRect(11 + i * 9, y + 8 + 5 + 3, 1, 1);
        }
        // Skipped on levels 3, 7, 11 and 15. flashTicks drops once per call; while the sprite has
        // health left its bar shows on every frame, and at 0 health or less only on even ticks, so
        // a defeated sprite blinks until the count ends.
        if (selectedSprite != null && (level + 1) % 4 != 0) {
            if (flashTicks > 0) {
                --flashTicks;
                if (selectedSprite.health > 0 || flashTicks % 2 == 0) {
                    graphics.setClip(0, 0, 132, 176);
                    graphics.setColor(0);
                    graphics.fillRect(0, 53 + 3, 45, 9);
                    if (selectedSprite.maxHealth > 0) {
                        barWidth = selectedSprite.health * 41 / selectedSprite.maxHealth;
                        graphics.setColor(0xFF0000);
                        graphics.fillRect(3, y + 8 + 5 + 8, barWidth, 1);
                    }
                    MainCanvas.instance.font.drawString(graphics, selectedSprite.name, 3, y + 8 + 5 + 8 + 2, 1);

                }
            }
        }
    }

    /**
     * Draws the current message for messageTicks frames, counting down one per call.
     */
    public final void drawMessage(Graphics graphics, int y) {
        if (messageTicks > 0) {
            MainCanvas.instance.font.drawStringAligned(graphics, message, 3, 64 + 3, 1, message.length(), 0);
            if (--messageTicks < 0) {
                messageTicks = 0;
            }
        }
    }

    /**
     * Runs one frame for every sprite in camera-shifted coordinates. The order is motion, then
     * act, then a paintAt pass, then sorting by posY, then paint and update with removal of
     * inactive sprites. i is read once before the first two passes, so a sprite added during them
     * is not moved until the next frame.
     */
    public final void paintSprites(Graphics graphics, int translateY) {
        try {
            int first = 0;
            // Translate is cumulative, so both exits below undo it with the opposite offsets
            // before the HUD is drawn in screen coordinates.
            graphics.translate(-scrollX, translateY);
            drawBackground(graphics, scrollX, scrollX + 132);
            int i = sprites.size();
            for (first = 0; first < i; first++) {
                ((Sprite) sprites.elementAt(first)).applyFrameMotion();
            }

            for (first = 0; first < i; first++) {
                ((Sprite) sprites.elementAt(first)).act();
            }

            int i4 = sprites.size();
            first = 0;
            while (first < i4) {
                ((Sprite) sprites.elementAt(first)).paintAt(graphics, 0);
                first++;
            }

            // sort sprites by vertical position so lower ones are drawn last
            int size = sprites.size();
            first = 0;
            while (first < size) {
                int j = first + 1;
                while (j < size) {
                    Sprite block = (Sprite) sprites.elementAt(first);
                    Sprite block2 = (Sprite) sprites.elementAt(j);
                    if (block.posY > block2.posY) {
                        sprites.setElementAt(block2, first);
                        sprites.setElementAt(block, j);
                    }
                    j++;
                }
                first++;
            }
            spriteCount = 0;
            defeatedCount = 0;
            int i2 = 0;
            // i2 advances only when the sprite stays, because removeSprite shifts the next one
            // into slot i2.
            while (i2 < sprites.size()) {
                Sprite sprite = (Sprite) sprites.elementAt(i2);
                sprite.paint(graphics);
                sprite.update();
                // The element is fetched again after update() rather than reusing sprite, so the
                // active and collidable checks apply to whatever occupies slot i2 once update has run.
                Sprite sprite3 = (Sprite) sprites.elementAt(i2);

                if (!sprite3.active) {
                    removeSprite(i2);
                    if (sprite3.collidable) {
                        defeatedCount++;
                    }
                } else {
                    i2++;
                    if (sprite3.collidable) {
                        // spriteCount ends up as the number of live sprites with collidable set;
                        // paint() treats spriteCount == 0 as the signal that the level is cleared.
                        spriteCount++;
                    }
                }
            }
            // Points are awarded only when exactly 2 or at least 3 collidable sprites were removed in
            // this same frame, so two removals spread over two frames score nothing.
            try {
                if (defeatedCount == 2) {
                    showMessage(LanguageTable.getString(2), 100);
                } else {
                    if (defeatedCount >= 3) {
                        showMessage(LanguageTable.getString(3), 300);
                    }
                }
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            // Any failure in the pass ends the level: level is lowered so that nextLevel, reached
            // once fadeStep passes 7, returns to the same level number, though GameState.stage
            // still rises. fadeStep of 1 starts the same countdown a cleared level uses.
            graphics.translate(scrollX, -translateY);
            --level;
            fadeStep = 1;
            spriteCount = 0;
            return;
        }
        graphics.translate(scrollX, -translateY);
    }

    /**
     * Adds points to GameState.score at once, shows the text for 5 frames and refreshes the cached
     * strings.
     */
    public final void showMessage(String message, int points) {

        this.message = message;
        GameState.score += points;
        messageTicks = 5;
        instance.refreshTexts();
    }

    /**
     * Draws by phase; phase 3 also advances frame here, since update() has no branch for it.
     */
    public final void paint(Graphics graphics) {
        int disp = 0;
        if (gameOver) {
            graphics.setClip(0, 0, 132, 176);
            graphics.setColor(0);
            disp = fadeStep < 33 ? fadeStep : 33;
            graphics.fillRect(0, 91 - disp, 132, disp + disp);
            graphics.setColor(0);
            graphics.setClip(0, 0, 132, 176);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 132, 176);
            MainCanvas.instance.font.drawTextUntil(graphics, LanguageTable.getString(67), '|', 15, 39, 1, 2, 0);
            MainCanvas.instance.font.drawStringAligned(graphics, LanguageTable.getString(60), 0, 168, 1, 0, 0);
            // fadeStep keeps rising while the game-over text is shown; onKeyPressed clears
            // gameOver after restartLevel.
            ++fadeStep;
            return;
        }
        switch (focusIndex) {
            case 2:
                MainCanvas.instance.fillBackground(graphics, 0);
                try {
                    // The bar follows update()'s loading frames: on the first run frames 10 to 32
                    // give 0 to 22 steps of 22, and on later runs, which jump to frame 17, frames
                    // 17 to 32 give 0 to 15 of 16. Frame 21 on a first run shows 11 of 22.
                    if (frame < 33) {
                        if (firstRun) {
                            UiUtil.drawProgressBar(graphics, 88, frame - 10, 22);
                        } else {
                            UiUtil.drawProgressBar(graphics, 88, frame - 17, 16);
                        }
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            case 3:
                MainCanvas.instance.fillBackground(graphics, 0);
                try {
                    int width;
                    // Lines appear by frame: the score after 8, the three bonus lines after 9, the
                    // total after 11 and a blinking prompt on odd frames after 12, which is also
                    // when a key press is accepted. Each block calls sleep(200L), so one frame can
                    // take up to 600 milliseconds.
                    if (frame > 8) {
                        MainCanvas.instance.font.drawString(graphics, LanguageTable.getString(4), 5, 52 + 3, 1);
                        MainCanvas.instance.font.drawStringAligned(graphics, String.valueOf(GameState.score), 125, 52 + 3, 1, 0, 2);

                        MainCanvas.instance.sleep(200L);
                    }

                    if (frame > 9) {

                        width = MainCanvas.instance.font.drawString(graphics, LanguageTable.getString(5), 5, 60 + 3, 1);
                        MainCanvas.instance.font.drawString(graphics, new StringBuffer().append("x ").append(2000).toString(), width + 3, 60 + 3, 1);
                        // The stage bonus is 2000 per level counted in GameState.stage, so 4
                        // levels show 8000.
                        MainCanvas.instance.font.drawStringAligned(graphics, String.valueOf(GameState.stage * 2000), 125, 60 + 3, 1, String.valueOf(GameState.stage * 2000).length(), 2);
                        width = MainCanvas.instance.font.drawString(graphics, LanguageTable.getString(6), 5, 68 + 3, 1);
                        MainCanvas.instance.font.drawString(graphics, new StringBuffer().append("x ").append(10).toString(), width + 3, 68 + 3, 1);
                        MainCanvas.instance.font.drawStringAligned(graphics, String.valueOf(currentScene.health * 10), 125, 68 + 3, 1, 0, 2);
                        width = MainCanvas.instance.font.drawString(graphics, LanguageTable.getString(7), 5, 76 + 3, 1);
                        MainCanvas.instance.font.drawString(graphics, new StringBuffer().append("x ").append(20).toString(), width + 3, 76 + 3, 1);
                        MainCanvas.instance.font.drawStringAligned(graphics, String.valueOf(currentScene.energy * 20), 125, 76 + 3, 1, 0, 2);
                        MainCanvas.instance.sleep(200L);
                    }

                    if (frame > 11) {
                        graphics.setClip(0, 0, 132, 176);
                        graphics.setColor(6494464);
                        UiUtil.drawBox(graphics, 1, 89 + 3, 127, 11);
                        MainCanvas.instance.font.drawString(graphics, LanguageTable.getString(8), 5, 92 + 3, 1);
                        // The same sum the tally key adds into GameState.score: score 1500, stage
                        // 4, health 30 and energy 10 give 1500 + 8000 + 300 + 200 = 10000.
                        MainCanvas.instance.font.drawStringAligned(graphics, String.valueOf(GameState.score + GameState.stage * 2000 + currentScene.health * 10 + currentScene.energy * 20), 125, 92 + 3, 1, 0, 2);
                        MainCanvas.instance.sleep(200L);
                    }

                    if (frame > 12 && frame % 2 == 1) {
                        MainCanvas.instance.font.drawStringAligned(graphics, LanguageTable.getString(9), 66, 110, 1, 0, 1);
                    }

                    ++frame;
                    return;
                } catch (Exception ex2) {
                    return;
                }
            case 1:
                // Row 44 is the top of the play area; the fills below blacken rows 0 to 47 and 131
                // to 174 around it.
                int viewY = 44;
                if (timeLeft > 0) {
                    --timeLeft;
                    // Only the step that reaches 0 clears hits; with timeLeft already 0 nothing
                    // happens.
                    if (timeLeft == 0) {
                        GameState.hits = 0;
                        instance.refreshTexts();
                    }
                }

                paintSprites(graphics, viewY);
                // labelTicks counts the frames the level label is shown. At 10 it enables input and
                // latches at -1, which stops both the label and the counting.
                if (labelTicks != -1 && labelTicks++ < 10) {
                    drawLevelLabel(graphics);
                    if (labelTicks == 10) {
                        Sprite.setInputEnabled(true);
                        labelTicks = -1;
                    }
                }

                graphics.setClip(0, 0, 132, 176);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 132, 48);
                graphics.fillRect(0, 131, 132, 44);
                drawInfoPanel(graphics, viewY - 8);
                drawHud(graphics, 131);
                drawMessage(graphics, viewY);
                // The closing band grows 2 rows per frame around row 91, to 14 rows at finishDelay
                // 7, then shows string 12. At 40 the score parsed from totalText is submitted
                // once, and the screen moves to the info screen, or to the menu when the info
                // screen's highlight is above 4.
                if (finishDelay > 0) {
                    graphics.setClip(0, 0, 132, 176);
                    graphics.setColor(0);
                    disp = finishDelay < 7 ? finishDelay : 7;
                    graphics.fillRect(0, 91 - disp, 132, disp + disp);
                    if (disp == 7) {
                        MainCanvas.instance.font.drawStringAligned(graphics, LanguageTable.getString(12), 66, 91 - 3, 1, 0, 1);
                    }

                    if (finishDelay >= 40) {
                        if (finishDelay == 40) {
                            MainCanvas.instance.infoScreen.addScore(Integer.parseInt(totalText));
                        }

                        if (MainCanvas.instance.infoScreen.highlight > 4) {
                            MainCanvas.instance.infoScreen.highlight = 0;
                            MainCanvas.instance.setScreen(MainCanvas.instance.menuScreen);
                        } else {
                            MainCanvas.instance.setScreen(MainCanvas.instance.infoScreen);
                        }
                    }

                    finishDelay++;
                    return;
                }

                try {
                    // A cleared level is the player still active with no collidable sprites left.
                    // Once fadeStep is 1 it climbs one per frame; on the frame it is 8 the level
                    // advances through restartLevel, or on level 15 the game-over screen starts
                    // instead.
                    if (fadeStep == 0) {
                        if (currentScene.active) {
                            if (spriteCount == 0) {
                                fadeStep = 1;
                            }
                        }
                    }
                    if (fadeStep <= 0) {
                        return;
                    }
                    if ((fadeStep > 7) && (level != 15)) {
                        restartLevel();
                        return;
                    }
                    if ((fadeStep > 7) && (level == 15)) {
                        gameOver = true;
                        return;
                    }
                    fadeStep++;
                    return;
                } catch (Exception ex3) {
                    // Any failure in the level-end step leaves for the menu.
                    System.gc();
                    MainCanvas.instance.setScreen(instance.menu);
                }
                break;
            // Frames 0 to 5 cover the play area with stepped bands growing from the left, 6 to 22
            // keep it black behind a progress bar, and from 23 the level is painted while the
            // bands shrink back. The offset moves 70 pixels a frame: 75 at frame 0, 425 at frame
            // 5, then 355 at frame 23 down to 75 at frame 27.
            case 4: {
                graphics.setClip(0, 0, 132, 176);
                int wipeOffset = 0;
                if (frame <= 5) {
                    wipeOffset = 75 + frame * 70;
                } else if (frame >= 22) {
                    wipeOffset = 425 - (frame - 22) * 70;
                }
                try {
                    if (frame > 5 && frame < 23) {
                        graphics.setClip(0, 0, 132, 176);
                        graphics.setColor(0);
                        graphics.fillRect(0, 44, 132, 91);
                    } else {
                        if (frame >= 22) {
                            paintSprites(graphics, 44);
                        }
                        graphics.setClip(0, 0, 132, 176);
                        graphics.setColor(0);
                        int rowY = 42;
                        int rowOffset = wipeOffset;
                        while (rowY < 131) {
                            int rowX;
                            // rowX is clamped to at most 0, so each 20-row band covers x 0 to
                            // rowOffset; each band below starts 10 rows lower with 20 fewer
                            // pixels, giving a stepped edge. At offset 75 the first four bands
                            // cover 75, 55, 35 and 15 pixels and the rest lie off screen.
                            if ((rowX = rowOffset - 132) > 0) {
                                rowX = 0;
                            }
                            graphics.fillRect(rowX, rowY, 132, 20);
                            rowY += 10;
                            rowOffset -= 20;
                        }
                    }
                    if (frame > 6 && frame < 23) {
                        // Frames 7 to 22 give steps 1 to 16, the same window update() uses for
                        // enemy loading in this phase.
                        UiUtil.drawProgressBar(graphics, 85, frame - 6, 16);
                    }
                    graphics.setClip(0, 0, 132, 176);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 132, 44);
                    graphics.fillRect(0, 131, 132, 44);
                    return;
                } catch (Exception ex4) {
                    System.gc();
                    frame = 0;
                    return;
                }
            }
            default:
                break;
        }
    }

    /**
     * Only phases 2 and 4 have work here; each call performs the loading step for the current
     * frame and then advances frame. Any exception restarts the phase from frame 0.
     */
    public final void update() {
        switch (focusIndex) {

            default:
                break;
            case 2:
                try {
                    switch (frame) {

                        default:
                            break;

                        case 16:
                            frame = 17;

                        case 17:
                            // Reached by falling through from 16. After initStats on every scene,
                            // sprites is emptied and scenes[sceneIndex] is installed as the
                            // player.
                            for (int i0 = 0; i0 < scenes.length; i0++) {
                                scenes[i0].initStats();
                            }
                            sprites.removeAllElements();
                            currentScene = scenes[sceneIndex];
                            addSprite(currentScene);
                            break;

                        // On runs after the first, frame jumps to 17 to skip image loading and
                        // scene loading. The ++frame at the end then continues from 18.
                        case 10:
                            AnimatedSprite.initLoader();
                            if (firstRun) {
                                effect.loadImages();
                            } else {
                                // The switch has already matched case 10, so case 17's initStats
                                // and player install are skipped too, and the player re-added by
                                // nextLevel carries over.
                                frame = 17;
                            }
                            break;

                        case 33:
                            AnimatedSprite.disposeLoader();
                            setupLevel(true);
                            // Holds on levels 0, 4, 8 and 12, where a group starts, and resets
                            // both the player and the selected scene.
                            if ((level + 1) % 4 == 1) {

                                instance.currentScene.reset();
                                instance.getSelectedScene().reset();
                            }
                            // Levels 3, 7, 11 and 15 are not saved, here or in phase 4.
                            if ((level + 1) % 4 != 0) {
                                saveGame();
                            }
                            focusIndex = 1;
                            firstRun = false;
                            break;

                        // Frames 11 to 15 each call load() on one scene. Scenes runs out early
                        // here because scenes has length 1, which pins frame to 15 so the next
                        // increment reaches 16.
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            int i0;
                            if ((i0 = frame - 11) < scenes.length) {
                                scenes[i0].load();
                            } else {
                                frame = 15;
                            }
                            break;
                    }

                    // Equivalent to frames 17 to 32. For level 2, mask 4: at frame 17 bits 0 and 1
                    // are clear, so frame rises to 19, bit 2 is set and enemyPool[2] gets type 2;
                    // ++frame makes 20, and the next call finds bit 3 clear and leaves the loop at
                    // 21.
                    if (frame > 9 && frame < 33 && frame > 16) {
                        int spawnMask;
                        int k2;

                        // load the first enemy type from the current frame onward that this level uses
                        for (spawnMask = getSpawnMask(); frame - 17 < enemyPool.length; spawnMask = getSpawnMask()) {
                            k2 = frame - 17;

                            if ((spawnMask & 1 << k2) != 0) {
                                enemyPool[k2].setType(k2);
                                break;
                            }
                            ++frame;
                        }
                    }
                    ++frame;
                    return;
                } catch (Exception ex) {
                    System.gc();
                    frame = 0;
                    return;
                }
            case 4: {
                try {

                    switch (frame) {

                        default:
                            break;

                        // Frames 0 to 4 do nothing here while paint runs the wipe. Loading sits
                        // between initLoader at 5 and setupLevel at 23, and play resumes at 29
                        // once the wipe has shrunk away.
                        case 5:
                            AnimatedSprite.initLoader();
                            break;

                        case 23:
                            if ((level + 1) % 4 != 0) {
                                saveGame();
                            }
                            AnimatedSprite.disposeLoader();
                            setupLevel(true);
                            break;
                        case 29:
                            focusIndex = 1;

                    }
                    // Same one-type-per-call scan as phase 2, using pool index frame - 7 over
                    // frames 7 to 10.
                    if (frame > 6 && frame < 23) {
                        int spawnMask;
                        for (spawnMask = getSpawnMask(); frame - 7 < enemyPool.length; spawnMask = getSpawnMask()) {


                            int i6;
                            if ((spawnMask & 1 << (i6 = frame - 7)) != 0) {
                                enemyPool[i6].setType(i6);
                                break;
                            }
                            ++frame;
                        }
                    }
                    ++frame;
                    return;
                } catch (Exception ex4) {
                    System.gc();
                    frame = 0;
                    return;
                }

            }
        }
    }

    /**
     * Ignores keys during loading and the wipe; any exception from the handlers is swallowed.
     */
    public final void onKeyPressed(int keyCode) {
        System.out.println("ScreenGame KP");
        try {
            if (gameOver) {
                // 42 is the MIDP key code for the star key; it or -1 moves past the game-over
                // screen.
                if (keyCode == 42 || keyCode == -1) {
                    restartLevel();
                    gameOver = false;
                }
                return;
            }
            if (focusIndex == 2 || focusIndex == 4) {
                return;
            }

            switch (focusIndex) {
                default:
                    break;
                case 1: {
                    if (MainCanvas.instance.isBackKey(keyCode)) {
                        MainCanvas.instance.setScreen(instance.menu);
                        break;
                    }
                    if (currentScene.active) {
                        if (Sprite.inputEnabled) {
                            currentScene.onKeyPressed(keyCode);
                            // 49 is the MIDP code for key 1; with the cheat flag set it also calls
                            // boost(500) on the player.
                            if (keyCode == 49) {
                                try {
                                    if (currentScene.active) {
                                        if (MainCanvas.instance.cheatEnabled) {
                                            currentScene.boost(500);
                                        }
                                    }
                                } catch (Exception ex7) {
                                }
                            }
                        }
                        break;
                    }
                    break;
                }

                case 3:
                    // Accepted only once the prompt is showing. The tally total is folded into the
                    // score and stage restarts at 0 for the next group.
                    if (frame > 12) {
                        frame = 0;
                        GameState.score = GameState.score + GameState.stage * 2000 + currentScene.health * 10 + currentScene.energy * 20;
                        GameState.stage = 0;
                        instance.refreshTexts();
                        // Level 16 comes after level 15's game-over screen and ends the run:
                        // sprites and player are dropped, the score is submitted, the record store
                        // named xms0 is deleted, and the info screen is shown when its highlight
                        // is 0 to 4, the menu otherwise.
                        if (level == 16) {
                            try {
                                clearSprites();
                                clearPlayer();
                            } catch (Exception ex8) {
                            }
                            MainCanvas.instance.infoScreen.addScore(GameState.score);
                            try {
                                RecordStore.deleteRecordStore("xms0");
                            } catch (Exception ex10) {
                            }

                            if (MainCanvas.instance.infoScreen.highlight <= 4 && MainCanvas.instance.infoScreen.highlight > -1) {
                                MainCanvas.instance.setScreen(MainCanvas.instance.infoScreen);
                            } else {
                                MainCanvas.instance.infoScreen.highlight = -1;
                                MainCanvas.instance.setScreen(MainCanvas.instance.menuScreen);
                            }

                            break;
                        }
                        // Any other tally leads to phase 2, which loads the next group of four
                        // levels.
                        focusIndex = 2;
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Passes key releases to the player only during play with input enabled.
     */
    public final void onKeyReleased(int keyCode) {
        try {

            switch (focusIndex) {

                default:

                    break;

                case 1: {
                    if (currentScene.active) {
                        if (Sprite.inputEnabled) {
                            currentScene.onKeyReleased(keyCode);
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clips to the 132-pixel camera window in world coordinates, offset by scrollX.
     */
    public final void clipView(Graphics graphics) {
        graphics.setClip(scrollX, 0, 132, 176);
    }

    /**
     * The boss is down: the fight ends and the HUD shows its bonus.
     */
    public final void onEnemyDefeated() {
        // Input stays off until the next setupLevel's label countdown turns it back on at 10.
        Sprite.setInputEnabled(false);
        refreshTexts();
    }

    /**
     * Starts the finishDelay countdown in paint's phase 1; from then on the level-end check there
     * is skipped.
     */
    public final void triggerEnd() {

        finishDelay = 1;
    }

    /**
     * Both checks always succeed, so the only effect is that level becomes startLevel.
     */
    public final void tryStart(int startLevel) {
        if (setLevel(startLevel) && isValidLevel(startLevel)) {
            return;
        }
    }
}
