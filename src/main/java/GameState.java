/**
 * Holds game progress and the sound setting as statics; reset zeroes hits, lives, stage and score
 * but leaves soundOn as it is.
 */
public final class GameState
{
	public static int hits = 0;
	public static boolean soundOn = true;
	public static short lives;
    public static short stage;
    public static int score;

	public static final void reset() 
	{
		hits = 0;
		lives = 0;
		stage = 0;
		score = 0;

	}
}
