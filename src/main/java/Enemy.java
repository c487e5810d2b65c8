/*
 * Runs the AI of a computer-controlled enemy and pools its instances. Each update either counts
 * down a pending attack or, with none pending, lets checkReactions force a reaction plan, steers
 * toward destX and destY through updateCounter, and asks startAttack to schedule an attack.
 * updateTimers handles death, drops and respawns, replans after an attack has started, and pops
 * the next queued action once the current one is done. startAttack picks a behavior by type and
 * variant, startBehavior fills a ten-slot queue, and doAction turns each action into a destination
 * or timer.
 */
import java.util.Vector;

public final class Enemy extends Sprite {

    /* Parameter of the current action */
    public int counterTicks;

    /* Countdown of timed actions, -1 while the action ends on reaching its destination */
    public int actionTimer = 0;

    /* Action currently performed */
    public int currentAction;

    /* Behavior mode of enemy */
    public int enemyMode;

    /* Destinations of AI movement */
    public int destX;
    /**
     * doAction starts both at the current position, and setX and setY replace them with a clamped
     * target.
     */
    public int destY;

    /* Set when the current action is done */
    public boolean thinking;

    /* Set when a scheduled attack has been started */
    public boolean attackFinished;

    /* Set when this enemy was hit */
    public boolean wasHit;

    /* AI Behavior Queue Variables */
    public int queuedActions[] = new int[10];
    /**
     * Parallel to queuedActions: entry i holds the parameter for action i, and queueCount counts
     * live entries from index 0. Once ten are queued, further calls to queue add nothing.
     */
    public int queuedParameters[] = new int[10];
    public int queueCount;

    /* Ticks to wait until the pending attack starts */
    public int attackDelay;

    /* Animation of the pending attack, -1 if none */
    public int pendingAttack;

    /* Number of remaining respawns */
    public int spawnsLeft;

    /**
     * Shared by every Enemy: recycle pushes onto the end and obtainInstance takes from the end, so
     * the last recycled enemy is reused first.
     */
    private static Vector recycledElements = new Vector();

    /** AI action constants **/
    public static final int MOVE_UP=1;public static final int MOVE_DOWN=2;
    /**
     * These are the codes doAction switches on; startBehavior queues them, and some carry a random
     * parameter drawn by queue.
     */
    public static final int MOVE_FORWARD=3;public static final int MOVE_BACK=4;
    
    public static final int POSITION_FAR = 5;
    public static final int BEGIN_ATTACK=11;             public static final int CONTINUE_ATTACK=12;
    public static final int BEGIN_FAR_ATTACK=13;         public static final int CONTINUING_FAR_ATTACK = 14;
    
    public static final int RUNTO_PLAYER = 21;           public static final int RUN_TOWARD_OFFSCREEN = 22;
    public static final int RUNTO_PLAYER_ATTACK=23;
    
    /* Repositioning actions to synchronize with player */
    public static final int POSITION_FOR_ATTACK_AIR =31;
    public static final int DUCK_NEXT_TO_PLAYER = 32;    public static final int JUMP_NEXT_TO_PLAYER = 33;
    public static final int WAIT_FOR_OPPORTUNITY = 34;
    
    public static final int WAIT_RANDOM= 41;             public static final int WAITING = 42;
    
    
    /**
     * Schedules attType once this enemy is in range, with a random delay between minDelay and
     * maxDelay ticks inclusive. Nothing is scheduled in modes 12 or 13 or while stunned.
     */
    public final void scheduleDelayedAttack(int attType, int minDelay, int maxDelay, int minReach, int maxReach, Sprite target){
        // Modes 12 and 13 are the ones checkReactions forces, so no attack is scheduled during
        // those reactions. A call that fails the test leaves any earlier pending attack and wasHit
        // as they were.
        if( isInLineOfFire(minReach, maxReach, target) && enemyMode != 12 && enemyMode != 13 && !isStunned() ){
            wasHit = false;
            pendingAttack = attType;
            // randomIndex(n) is taken as 0..n-1, so minDelay=3, maxDelay=5 gives randomIndex(3)+3,
            // a delay of 3, 4 or 5 ticks. maxDelay below minDelay gives a non-positive argument.
            attackDelay = GameScreen.instance.randomIndex(maxDelay-minDelay+1) + minDelay;
        }
    }
    
    /**
     * With attackDelay 0, update starts the attack on the next tick the enemy stands in its stop
     * or idle animation, since the countdown goes from 0 to -1 at once.
     */
    public final void scheduleInstantAttack(int attType, int minReach, int maxReach, Sprite target){
        if( isInLineOfFire(minReach, maxReach, target) && enemyMode != 12 && enemyMode != 13 && !isStunned() ){
            wasHit = false;
            pendingAttack = attType;
            attackDelay = 0;
        }
    }
    
    /**
     * Runs on every update tick that has no pending attack. Passing false schedules an attack but
     * never touches the queue, and in the hit branches it keeps wasHit set.
     */
    public final void think(){
        startAttack(false);
    }
    
    // Rebuilds the queue from the attack plan and starts its first action.
    public final void planActions(){
        queueCount = 0;
        startAttack(true);
        // An empty queue here means startAttack picked no behavior, for example for a type 0 enemy
        // whose variant is not 1, 2 or 3, so the enemy falls back to BEGIN_ATTACK.
        if( queueCount > 0 ){
            doAction(queuedActions[0], queuedParameters[0]);
            queueCount--;
            if( queueCount > 0 ){
                // The remaining entries shift down by one: with three queued, the first runs and
                // the other two move to indexes 0 and 1. System.arraycopy handles the overlapping
                // copy within one array.
                System.arraycopy(queuedActions, 1, queuedActions, 0, queueCount );
                System.arraycopy(queuedParameters, 1, queuedParameters, 0, queueCount );
                return;
            }
        }
        else{
            doAction(BEGIN_ATTACK, 0);
        }
    }
    
    //scheduleDelayedAttack(Action ID, min delay, max delay, min reach, max reach, target)
    
    // Schedules an attack depending on type and state; picks a new behavior if chooseBehavior is set.
    public final void startAttack(boolean chooseBehavior){
        // Every range check below is measured against the current player sprite.
        Actor pTemp = GameScreen.instance.currentScene;
        
        // Type picks the enemy family: 0, 1 and 2 are regular enemies and 3 is the boss. Variant
        // picks the phase inside each family.
        switch (type){
            case 0:
                if ( variant == 1 ){
                    // After a hit, some branches break instead of returning, so no attack is
                    // scheduled this pass. The enemy only replans, and it strikes back at once
                    // only in mode 10. The hit is kept until a plan picks the behavior for it.
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(20, 10);
                        // enemyMode reads 10 only when a plan, this one or an earlier one, chose
                        // mode 10, which chooseBehavior(20, 10) does when its roll passes;
                        // otherwise it falls back to mode 2 and this pass only replans.
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(4, 5, 15, pTemp);
                            return;
                        }
                        break;
                    }
                    if( chooseBehavior )
                        chooseBehavior(30, 40, 0, 1, 4);
                    // Attack 4 waits 3 to 5 ticks and needs a target hitbox 5 to 15 units in
                    // front.
                    scheduleDelayedAttack(4, 3, 5, 5, 15, pTemp);
                    return;
                }
                if ( variant == 2 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(30, 10);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(4, 5, 15, pTemp);
                            return;
                        }
                        break;
                    }
                    if( chooseBehavior )
                        chooseBehavior(30, 30, 5, 6, 8);
                    scheduleDelayedAttack(5, 3, 9, 10, 40, pTemp);
                    return;
                }
                if ( variant == 3 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(30, 10);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(5, 0, 40, pTemp);
                            return;
                        }
                        break;
                    }
                    // Variant 3 chooses by distance: with the player 0 to 15 in front it plans
                    // close and uses attack 4, otherwise it plans for range and uses attack 5 at
                    // reach 20 to 40.
                    if( isInLineOfFire(0, 15, pTemp) ){
                        if( chooseBehavior )
                            chooseBehavior(50, 30, 1, 2, 4);
                        scheduleDelayedAttack(4, 3, 9, 5, 15, pTemp);
                        return;
                    }
                    if( chooseBehavior )
                        chooseBehavior(30, 30, 5, 6, 8);
                    scheduleDelayedAttack(5, 5, 9, 20, 40, pTemp);
                    return;
                }
                break;
            case 1:
                // Flying enemy code below.  (Probes)
                if( chooseBehavior )
                    chooseBehavior(20, 50, 1, 2, 4);
                // minDelay and maxDelay are both 8, so probes always wait exactly 8 ticks, with a
                // range of up to 120.
                scheduleDelayedAttack(4, 8, 8, 0, 120, pTemp);
                return;
            case 2:
                // Trooper code below - a ranged character with limited move-around ability
                if ( variant == 1 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(40, 10);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(4, 5, 15, pTemp);
                            return;
                        }
                        break;
                    }
                    if( chooseBehavior )
                        chooseBehavior(20, 50, 1, 2, 4);
                    scheduleDelayedAttack(4, 2, 7, 5, 15, pTemp);
                    return;
                }
                if ( variant == 2 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(40, 10);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(4, 5, 15, pTemp);
                            return;
                        }
                        break;
                    }
                    if( chooseBehavior )
                        chooseBehavior(20, 50, 1, 2, 4);
                    scheduleDelayedAttack(5, 5, 9, 10, 120, pTemp);
                    return;
                }
                if( wasHit ){
                    wasHit = !chooseBehavior;
                    if( chooseBehavior )
                        chooseBehavior(50, 10);
                    if( enemyMode == 10 ){
                        scheduleInstantAttack(5, 0, 120, pTemp);
                        return;
                    }
                    break;
                }
                if( !isInLineOfFire(0, 60, pTemp) ){  // Can trooper fire at player?
                    if( chooseBehavior )
                        chooseBehavior(40, 30, 6, 7, 8);
                    scheduleDelayedAttack(5, 3, 9, 10, 120, pTemp);
                    return;
                }
                // Reached only when the player is within 0 to 60 in front, so the trooper falls
                // back to the close attack 4 at reach 5 to 15.
                if( chooseBehavior )
                    chooseBehavior(20, 50, 5, 2, 4);
                scheduleDelayedAttack(4, 5, 9, 5, 15, pTemp);
                return;
            case 3:
                // Boss code below
                if ( variant == 1 ){
                    // Boss variant 1 has no hit branch: wasHit is cleared only when an attack is
                    // actually scheduled, and the boss keeps aiming attack 4 at reach 5 to 20.
                    if( chooseBehavior )
                        chooseBehavior(70, 0, 2);
                    scheduleDelayedAttack(4, 4, 12, 5, 20, pTemp);
                    return;
                }
                if ( variant == 2 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(60, 10, 9);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(4, 0, 20, pTemp);
                            return;
                        }
                        break;
                    }
                    if( isInLineOfFire(0, 20, pTemp) ){
                        if( chooseBehavior )
                            chooseBehavior(70, 2, 4);
                        scheduleDelayedAttack(4, 3, 8, 5, 20, pTemp);
                        return;
                    }
                    if( chooseBehavior )
                        chooseBehavior(30, 50, 7, 8, 4);
                    // A reach of -40 to 40 covers both sides of the boss: at posX 100 the open
                    // interval is 60 to 140 whichever way it faces.
                    scheduleDelayedAttack(6, 5, 10, -40, 40, pTemp);
                    return;
                }
                if ( variant == 3 ){
                    if( wasHit ){
                        wasHit = !chooseBehavior;
                        if( chooseBehavior )
                            chooseBehavior(10, 10);
                        if( enemyMode == 10 ){
                            scheduleInstantAttack(6, -40, 40, pTemp);
                            return;
                        }
                        break;
                    }
                    if( isInLineOfFire(0, 20, pTemp) ){
                        if( chooseBehavior )
                            chooseBehavior(70, 1, 9);
                        scheduleDelayedAttack(4, 4, 7, 5, 20, pTemp);
                        return;
                    }
                    if( chooseBehavior )
                        chooseBehavior(70, 1, 2);
                    scheduleDelayedAttack(7, 2, 6, 5, 40, pTemp);
                    return;
                }
                if( wasHit ){
                    wasHit = !chooseBehavior;
                    if( chooseBehavior )
                        chooseBehavior(30, 10);
                    if( enemyMode == 10 ){
                        scheduleInstantAttack(6, -40, 40, pTemp);
                        return;
                    }
                    break;
                }
                // When the player is not within 35 in front, mode 6 is forced without a roll and
                // attack 5 is set to fire at once at any reach from 5 to 100.
                if( !isInLineOfFire(0, 35, pTemp) ){
                    if( chooseBehavior )
                        startBehavior(6);
                    scheduleInstantAttack(5, 5, 100, pTemp);
                    return;
                }
                if( isInLineOfFire(0, 20, pTemp) ){    // short range
                    if( chooseBehavior )
                        chooseBehavior(50, 1, 4);
                    scheduleDelayedAttack(7, 4, 7, 5, 40, pTemp);
                    return;
                }
                if( randomChance(60) ){
                    if( chooseBehavior )
                        chooseBehavior(30, 1, 2);
                    scheduleDelayedAttack(7, 4, 7, 5, 40, pTemp);
                    return;
                }
                if( chooseBehavior )
                    chooseBehavior(20, 6, 7);
                scheduleDelayedAttack(6, 2, 6, -40, 40, pTemp);
                break;
            default:
                break;
        }
    }
    
    // Picks mode1 on the first roll, mode2 on the second, else fallbackMode.
    public final void chooseBehavior(int chance1, int chance2, int mode1, int mode2, int fallbackMode){
        if( randomChance(chance1) ){
            startBehavior(mode1);
            return;
        }
        if( randomChance(chance2) ){
            startBehavior(mode2);
            return;
        }
        startBehavior(fallbackMode);
    }
    
    /**
     * A single roll: mode on success, fallbackMode otherwise.
     */
    public final void chooseBehavior(int chance, int mode, int fallbackMode){
        if( randomChance(chance) ){
            startBehavior(mode);
            return;
        }
        startBehavior(fallbackMode);
    }
    
    /**
     * The fallback is mode 2, which startBehavior has no case for, so it queues the default
     * BEGIN_ATTACK then POSITION_FOR_ATTACK_AIR.
     */
    public final void chooseBehavior(int chance, int mode){
        if( randomChance(chance) ){
            startBehavior(mode);
            return;
        }
        startBehavior(2);
    }
    
    // Fills the action queue for the given behavior mode.
    public final void startBehavior(int behaviorMode){
        // Clearing queueCount drops the old plan, and enemyMode keeps this choice for the mode 10
        // checks in startAttack and the mode 12 and 13 guards.
        queueCount = 0;
        enemyMode = behaviorMode;
        switch (behaviorMode){
            case 0:
                // Move in a random direction
                queue(GameScreen.instance.randomIndex(4) + 1, 5, 7);
                return;
            case 1:
                queue(POSITION_FOR_ATTACK_AIR);
                queue(BEGIN_ATTACK);
                return;
            case 4:
                // With randomIndex(100) in 0 to 99, values 51 to 99 pick ducking and 0 to 50 pick
                // jumping, each with an extra vertical offset of 0 to 5.
                if( GameScreen.instance.randomIndex(100) > 50 )
                    queue(DUCK_NEXT_TO_PLAYER, 0, 5);
                else
                    queue(JUMP_NEXT_TO_PLAYER, 0, 5);
                queue(CONTINUING_FAR_ATTACK);
                queue(POSITION_FOR_ATTACK_AIR);
                return;
            case 5:
                queue(BEGIN_ATTACK);
                if( GameScreen.instance.randomIndex(100) > 50 ){
                    queue(MOVE_UP, 5, 15);
                    return;
                }
                queue(MOVE_DOWN, 5, 15);
                return;
            case 6:
                queue(POSITION_FOR_ATTACK_AIR);
                return;
            case 7:
                queue(POSITION_FOR_ATTACK_AIR);
                queue(RUNTO_PLAYER);
                return;
            case 8:
                queue(BEGIN_FAR_ATTACK);
                queue(POSITION_FOR_ATTACK_AIR);
                return;
            case 9:
                if( GameScreen.instance.randomIndex(100) > 50 )
                    queue(DUCK_NEXT_TO_PLAYER, 0, 10);
                else
                    queue(JUMP_NEXT_TO_PLAYER, 0, 10);
                queue(RUN_TOWARD_OFFSCREEN);
                return;
            case 10:
                queue(WAIT_RANDOM);
                return;
            case 12:
                if( GameScreen.instance.randomIndex(100) > 50 )
                    queue(DUCK_NEXT_TO_PLAYER, 0, 10);
                else
                    queue(JUMP_NEXT_TO_PLAYER, 0, 10);
                queue(RUNTO_PLAYER_ATTACK, 6, 12);
                return;
            case 13:
                // The second roll happens only when the first fails, so MOVE_DOWN and the short
                // offscreen run share what remains after MOVE_UP.
                if( GameScreen.instance.randomIndex(100) > 33 )
                    queue(MOVE_UP, 2, 6);
                else if( GameScreen.instance.randomIndex(100) > 33 )
                    queue(MOVE_DOWN, 2, 6);
                else
                    queue(RUN_TOWARD_OFFSCREEN, 0, 5);
                queue(RUN_TOWARD_OFFSCREEN, 3, 7);
                return;
            default:
                queue(BEGIN_ATTACK);
                queue(POSITION_FOR_ATTACK_AIR);
                return;
        }
    }
    
    // Perform the specified action.
    public final void doAction(int action, int param){
        // actionTimer -1 makes the action end on reaching its destination, and starting destX and
        // destY at the current position keeps still any axis the action leaves alone.
        counterTicks = param;
        actionTimer = -1;
        currentAction = action;
        AnimatedSprite player = GameScreen.instance.currentScene;
        destX = posX;
        destY = posY;
        switch (currentAction){
            case MOVE_UP:
                // Timed moves aim 200 units away, clamped by setY or setX, and end when
                // actionTimer runs out rather than on arrival.
                setY(posY - 200);
                actionTimer = counterTicks;
                return;
            case MOVE_DOWN:
                setY(posY + 200);
                actionTimer = counterTicks;
                return;
            case MOVE_FORWARD:
                setX(posX - 200);
                actionTimer = counterTicks;
                return;
            case MOVE_BACK:
                setX(posX + 200);
                actionTimer = counterTicks;
                return;
            case POSITION_FAR:
                actionTimer = counterTicks;
                return;
            case BEGIN_ATTACK:
                // Puts the destination minLimit units on the side the player faces: with the
                // player at x 100 facing 1 and minLimit 20, destX is 120 before clamping.
                setX(player.posX + player.direction * minLimit);
                return;
            case CONTINUE_ATTACK:
                // The 15 is added after the direction product, so it shifts the target 15 toward
                // higher x whichever way the player faces.
                setX(player.posX + (player.direction * minLimit + 15));
                return;
            case BEGIN_FAR_ATTACK:
                setX(player.posX + player.direction * maxLimit);
                return;
            case CONTINUING_FAR_ATTACK:
                // The -1 factor mirrors BEGIN_ATTACK to the side the player faces away from.
                setX(player.posX + -1 * player.direction * minLimit);
                return;
            case RUNTO_PLAYER:
                setX(player.posX + player.direction * 70);
                return;
            case RUN_TOWARD_OFFSCREEN:
                setX( player.posX + -1 * player.direction * 200);
                actionTimer = counterTicks;
                return;
            case RUNTO_PLAYER_ATTACK:
                // Center of the visible area
                setX(66 + GameScreen.instance.scrollX);
                actionTimer = counterTicks;
                return;
            case POSITION_FOR_ATTACK_AIR:
                setY(player.posY);
                return;
            case DUCK_NEXT_TO_PLAYER:
                // counterTicks widens the gap beyond 16: a parameter of 5 gives player.posY + 21,
                // and JUMP_NEXT_TO_PLAYER gives player.posY - 21.
                setY(player.posY + 16 + counterTicks);
                return;
            case JUMP_NEXT_TO_PLAYER:
                setY(player.posY - 16 - counterTicks);
                return;
            case WAIT_FOR_OPPORTUNITY:
                // Besides the timer, this overwrites attackDelay, the countdown update uses for a
                // pending attack.
                attackDelay = counterTicks;
                actionTimer = counterTicks;
                setY(player.posY);
                return;
            case WAIT_RANDOM:
                // attackDelay 0 lets an already pending attack fire on the next standing tick.
                attackDelay = 0;
                actionTimer = 1;
                return;
            case WAITING:
                attackDelay = counterTicks;
                actionTimer = counterTicks;
                break;
            default:
                break;
        }
    }
    
    public final void queue(int action, int minModifier, int maxModifier){
        if(queuedActions.length > queueCount){
            // Draws a parameter from minModifier to maxModifier inclusive: queue(MOVE_UP, 5, 15)
            // calls randomIndex(11) + 5, giving 5 to 15.
            queuedParameters[queueCount] = GameScreen.instance.randomIndex(maxModifier+1-minModifier)+ minModifier;
            queuedActions[queueCount++] = action;
        }
    }
    
    public final void queue(int action){
        if(queuedActions.length > queueCount){
            queuedParameters[queueCount] = 0;
            queuedActions[queueCount++] = action;
        }
    }
    
    /**
     * Called by updateTimers each time the current action finishes; with an empty queue it builds
     * a fresh plan, which also starts that plan's first action.
     */
    public final void doQueuedAction(){
        if( queueCount > 0 ){
            
            doAction(queuedActions[0], queuedParameters[0]);
            
            queueCount--;
            if( queueCount > 0 ){
                System.arraycopy(queuedActions, 1, queuedActions, 0, queueCount );
                System.arraycopy(queuedParameters, 1, queuedParameters, 0, queueCount );
                return;
            }
        }
        else{ // Nothing in queue, make a new plan
            planActions();
        }
    }
    
    public final void updateCounter(){
        // A timed action ends when the timer passes 0: a timer of 2 sets thinking by the third
        // call at the latest, and that call does not steer.
        if( actionTimer > -1 ){
            actionTimer--;
            if( actionTimer <= -1){
                thinking = true;
                return;
            }
        }
        // Within one step of the target the position snaps onto it, for example posX 98 with destX
        // 100 and speedX 5 becomes 100, so the arrival test below can pass.
        if (posX == destX || Math.abs(posX - destX) <= speedX) {
            posX = destX;
        }
        if (posY == destY || Math.abs(posY - destY) <= speedY) {
            posY = destY;
        }
        if( posX == destX && posY == destY ){
            thinking = true;
            return;
        }
        moveDir = 0;
        // Only one axis is chosen per tick and y is closed before x, using the same moveDir codes
        // handleKey sets for the player.
        if (posY < destY) {
            moveDir = 4;
            return;
        }
        if (posY > destY) {
            moveDir = 2;
            return;
        }
        if (posX < destX) {
            moveDir = 3;
            return;
        }
        if (posX > destX) {
            moveDir = 1;
        }
    }
    
    // Reacts to the player's state and to being stunned, then moves.
    public final void checkReactions(){
        // The mode checks make each reaction start only once, each running its first queued action
        // at once. If both hold in one tick, the mode 12 plan replaces the mode 13 plan.
        if( enemyMode != 13 && GameScreen.instance.currentScene.animIndex == 3 ){
            queueCount = 0;
            startBehavior(13);
            doQueuedAction();
        }
        if( isStunned() && enemyMode != 12 ){
            queueCount = 0;
            startBehavior(12);
            doQueuedAction();
        }
        updateCounter();
    }
    
    /**
     * Clamps only the destination, not posY; setX does the same with a margin of 6, so boundsMinX
     * 0 gives a lowest destX of 6.
     */
    public final void setY(int y){
        destY = y;
        if (destY < AnimatedSprite.boundsMinY) {
            destY = AnimatedSprite.boundsMinY;
        }
        if (destY > AnimatedSprite.boundsMaxY) {
            destY = AnimatedSprite.boundsMaxY;
        }
    }
    
    public final void setX(int x){
        destX = x;
        if (destX < AnimatedSprite.boundsMinX + 6) {
            destX = AnimatedSprite.boundsMinX + 6;
        }
        if (destX > AnimatedSprite.boundsMaxX - 6) {
            destX = AnimatedSprite.boundsMaxX - 6;
        }
    }
    
    public final boolean isInLineOfFire(final int s, final int r, final Sprite target ){
        // Returns true if one of the target's hitboxes lies in the given range in front of this sprite
        if( target.currentFrame.hasPoints && target.health > 0 ){
            // The vertical gap is compared with the range of this enemy's current animation, not
            // the target's.
            if( Math.abs(target.posY-this.posY) < getRange(animIndex) ){
                // The range runs along this sprite's facing: at posX 100 facing -1 with s 5 and r
                // 15, s1 is 95 and e1 is 85, giving the open interval 85 to 95.
                int s1 = posX+(s*direction);
                int e1 = posX+(r*direction);
                final int a = s1 < e1 ? s1 : e1;
                final int b = s1 > e1 ? s1 : e1;
                int p1;
                int p2;
                for( int i = 0; i < target.currentFrame.pointCount; ++i ){
                    // When the target faces other than 1 its hitbox is mirrored: the two edges
                    // swap and change sign, so p1 and p2 remain its two horizontal ends.
                    p1 = target.posX + (target.direction == 1 ? target.currentFrame.pointX1[i] : -target.currentFrame.pointX2[i] );
                    p2 = target.posX + (target.direction == 1 ? target.currentFrame.pointX2[i] : -target.currentFrame.pointX1[i] );
                    if( (p1 > a && p1 < b) || (p2 > a && p2 < b) ){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    
    public Enemy() {
        collidable = true;
        isBoss = false;
        // Setting idleAnim to stopAnim makes the standing checks in update treat both the same.
        idleAnim = stopAnim;
    }
    

    
    /**
     * The pending attack and queue are cleared before planActions, so the first plan starts from
     * nothing and its first action runs at once. A boss becomes the screen's target on each reset.
     */
    public final void reset() {
        super.reset();
        counterTicks = 0;
        attackDelay = 0;
        pendingAttack = -1;
        currentAction = -1;
        queueCount = 0;
        thinking = false;
        attackFinished = false;
        planActions();

        if( isBoss )
            GameScreen.instance.targetSprite = this;

    }
    
    public final void recycle() {
        recycledElements.addElement(this);
        if( isBoss && GameScreen.instance.targetSprite == this ){
            GameScreen.instance.targetSprite = null;
            // Runs once per boss because targetSprite is cleared first; a boss with maxHealth 300
            // adds 3000 points.
            GameState.score += maxHealth*10;
            GameScreen.instance.onEnemyDefeated();
        }
    }
    
    /**
     * Copies this enemy's setup into a pooled or new instance through copyTo, then sets four
     * fields directly.
     */
    public final Enemy obtainInstance(){
        int size;
        Enemy enemy;
        if ( (size=recycledElements.size()) == 0 )
            enemy = new Enemy();
        else{
            enemy = (Enemy) recycledElements.elementAt(size - 1);
            recycledElements.removeElementAt(size - 1);
        }
        
        copyTo(enemy);
        enemy.type = type;
        enemy.isBoss = isBoss;
        enemy.reloadTicks = reloadTicks;
        enemy.recycleEffectIdx = recycleEffectIdx;

        return enemy;
    }
 
    public final void setType(int type) throws Exception{
        this.type = type;
        // isBoss is cleared first so only type 3 sets it; any other type leaves name and images as
        // they were, and bosses end up with reloadTicks 15.
        isBoss=false;
        switch( this.type ){
            case 0:
                name = LanguageTable.getString(49);
                loadImages("sprite/image/en2",7,0);
                loadAnimations("/sprite/script/en2_HellHound.cif");
                break;
            case 1:
                name = LanguageTable.getString(50); 
                loadImages("sprite/image/en4",2,1);
                loadAnimations("/sprite/script/en4_Probe.cif");
                break;
            case 2:
                name = LanguageTable.getString(51);
                loadImages("sprite/image/en6",6,1);
                loadAnimations("/sprite/script/en6_trooper.cif");
                break;
            case 3:
                isBoss = true;
                name = LanguageTable.getString(52);
                loadImages("sprite/image/bs_5",4,2);
                loadAnimations("/sprite/script/bs_5.cif");
                break;
            default:
                break;
        }
        if( isBoss )
            reloadTicks=15;

    }
    
    @Override
    public final void changeState(int anim) {
        super.changeState(anim);
    }

    // Enemy update.
    @Override
    public final void update() {
        super.update();
        if( Sprite.inputEnabled ){
            if ( pendingAttack != -1 ){
                // Holding moveDir at 0 keeps the enemy still while an attack is pending, and
                // neither checkReactions nor think runs.
                moveDir = 0;
                // Count down to the pending attack while standing.
                if ( (animIndex == stopAnim || animIndex == idleAnim) && attackDelay > -1 ){
                    --attackDelay;
                    if ( attackDelay == -1 ){
                        changeState(pendingAttack);
                        pendingAttack = -1;
                        attackFinished = true;
                        return;
                    }
                }
            }
            else{
                checkReactions();
                think();
            }
        }
    }
    
    @Override
    public final void updateTimers(int ticks){
        if( health <= 0 ){
            active = false;
            // Drop chances step down with hits, for example 225 at 7 or more and 75 at 1 or more.
            // Only the first branch that qualifies can drop.
            if( GameState.hits >= 7 && randomChance(225) ){
                GameScreen.instance.addSprite(GameScreen.instance.effect.obtain(Effect.hpImage, this, -1));
            }
            else if( GameState.hits >= 5 && randomChance(175) ){
                GameScreen.instance.addSprite(GameScreen.instance.effect.obtain(Effect.hpImage, this, -1));
            }
            else if( GameState.hits >= 3 && randomChance(125) ){
                GameScreen.instance.addSprite(GameScreen.instance.effect.obtain(Effect.hpImage, this, -1));
            }
            else if( GameState.hits >= 1 && randomChance(75) ){
                GameScreen.instance.addSprite(GameScreen.instance.effect.obtain(Effect.hpImage, this, -1));
            }
            // A boss gives the player a boost of 500; a regular enemy respawns only while a boss
            // target exists or it has spawns left, each respawn using one.
            if( isBoss ){
                GameScreen.instance.currentScene.boost(500);
            }
            else if( GameScreen.instance.targetSprite != null || spawnsLeft > 0 ){
                // Respawn at one edge of the field
                if( spawnsLeft > 0 )
                    --spawnsLeft;
                // The sign of nextInt picks the left or right edge, 20 units outside the bounds,
                // and y is drawn from boundsMinY up to one below boundsMaxY.
                setPosition( GameScreen.instance.random.nextInt() > 0 ? (boundsMinX-20) : (boundsMaxX+20), 
                        AnimatedSprite.boundsMinY+GameScreen.instance.randomIndex(AnimatedSprite.boundsMaxY-boundsMinY) );
                reset();
                GameScreen.instance.setSelectedSprite(null);
            }
        }
        super.updateTimers(ticks);
        if( active ){
            // The finally block turns the enemy toward the player even after the early returns: 1
            // when left of the player, -1 otherwise, including equal x.
            try{
                // Once an attack has started, the rest of the queue is discarded and a new plan is
                // made.
                if( attackFinished ){
                    attackFinished = false;
                    planActions();
                    return;
                }
                if( !thinking ){
                    return;
                }
                thinking = false;
                doQueuedAction();
            }
            finally{
                direction = (posX < GameScreen.instance.currentScene.posX) ? 1 : -1;
            }
        }
    }
    
    public final void onAttack() {
        if ( Sprite.inputEnabled ){
            // Frame extras are indexed by position: 0 is damage, 1 is the range modifier and 2 is
            // the hit type. A missing param reads as 0.
            byte tHit = currentFrame.extraCount > 2 ? currentFrame.extras[2] : 0;
            
            if( currentFrame.hasShortPoints ){
                byte tDamage = currentFrame.extraCount > 0 ? currentFrame.extras[0] : 0;
                byte tRange = currentFrame.extraCount > 1 ? currentFrame.extras[1] : 0;
                int hitRange = this.range;
                if ( tRange > 0 ){
                    hitRange = adjustY(hitRange,tRange);
                }

                Actor p = GameScreen.instance.currentScene;
                // hitDir points from this enemy to the player, and is -1 when both share posX.
                if( canHit(p) )
                    p.onHit(this, hitRange, tDamage, p.posX - posX > 0 ? 1 : -1, tHit );
   
            }
        }
    }

    
    public final void onHit(Sprite user, int range, int damage, int hitDir, int tHit ) {
        super.onHit(user, range, damage, hitDir, tHit);
        // wasHit is set after the base hit handling, and the next think or plan reads it to pick a
        // hit reaction.
        wasHit = true;
    }
    
}
