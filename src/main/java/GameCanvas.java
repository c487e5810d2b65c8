/*
 * Drives the game loop and routes input to the current Screen. One worker thread, started by
 * startThread, repeats processInput, a 10 ms sleep, onTick and a 15 ms sleep while thread is
 * non-null. onTick updates the screen, repaints synchronously and sleeps out the rest of
 * frameDelay. Platform key events are only recorded in pendingKey and pendingRelease, with a 250
 * ms debounce, and are delivered on the loop thread. showNotify sets paused so that keys are
 * ignored until 1500 ms later, and paint draws a fixed 132x176 surface with the view centred
 * inside it.
 */
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameCanvas extends Canvas implements Runnable 
{
	public Thread thread;
	private int frameDelay;
	private int offsetX;
	private int offsetY;
	/**
	 * A value of -1 means no extra fill; paint resets it to -1 after one use.
	 */
	private int clearColor = -1;
	public Screen currentScreen;
	public MIDlet midlet;
	public int viewWidth;
	public int viewHeight;
	public int runCount;
	/**
	 * Latest accepted key press, or 0 when none. keyPressed writes it and processInput consumes it
	 * on the loop thread.
	 */
	public int pendingKey;
	/**
	 * A release held back because it arrived while its press was still pending, or 0 when none.
	 */
	public int pendingRelease;
	/**
	 * Static guard: a paint call that overlaps another returns at once instead of drawing twice.
	 */
	public static boolean painting = false;
	/**
	 * Time of the last accepted press, which keyPressed uses for its 250 ms debounce.
	 */
	public static long lastKeyTime = (new Date()).getTime();
	public boolean cheatEnabled;
	public boolean paused;
	/**
	 * Set by showNotify; run clears paused once more than 1500 ms have passed since this time.
	 */
	public long lastShowTime;
	public static GameCanvas instance;

	public GameCanvas(int viewWidth, int viewHeight, int frameDelay) 
	{
		currentScreen = null;
		midlet = null;
		cheatEnabled = false;
		paused = false;
		runCount = 0;
		pendingKey = 0;
		pendingRelease = 0;
		lastShowTime = 0L;
		instance = this;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.frameDelay = frameDelay;
		// Centres the view on the fixed surface, since subtraction binds before the shift: a
		// 120-wide view gives (132-120)>>1 = 6.
		offsetX = getWidth() - viewWidth >> 1;
		offsetY = getHeight() - viewHeight >> 1;
	}

	public final int getWidth() 
	{
		return 132;
	}

	public final int getHeight() 
	{
		return 176;
	}

	public final void loadCheatFlag() 
	{
		try 
		{
			// A missing CHEAT property makes getAppProperty return null, so toLowerCase throws and
			// cheatEnabled stays false.
			cheatEnabled = midlet.getAppProperty("CHEAT").toLowerCase()
			    .equals("on");
		}
		catch (Exception exception) 
		{
		}
	}

	public final void startThread() 
	{
		// At most one loop thread is started; a call made while thread is set does nothing.
		if (thread == null) 
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void pause() 
	{
		pendingKey = 0;
		// With pendingKey already 0, this takes keyReleased's held-release branch and only sets
		// pendingRelease to 0, unless the canvas was already paused.
		keyReleased(0);
		paused = true;
		if (currentScreen == GameScreen.instance)
			setScreen(GameScreen.instance.menu);
	}

	public final void hideNotify() 
	{
		pause();
	}

	public final void showNotify() 
	{
		startThread();
		try
		{
			// Restarts the music from no current track; when sound is on and the main menu is
			// ready, the title track (index 3) is played.
			MusicPlayer.reset();
		}
		catch (Exception e) 
		{
		}
		try 
		{
			if (GameState.soundOn && MusicPlayer.instance != null
		        && MainMenuScreen.current.ready)
		      MusicPlayer.play(3);
		}
		catch (Exception _ex) 
		{
		}
		lastShowTime = System.currentTimeMillis();
		// Blocks input until run sees 1500 ms have passed since lastShowTime.
		paused = true;
	}

	public void update() 
	{
	}

	public final void setScreen(Screen screen) 
	{
		if (currentScreen != null)
			currentScreen.onExit();
		currentScreen = screen;
		// onExit runs on the old screen before init runs on the new one; passing null sets
		// currentScreen to null and then throws at init.
		currentScreen.init();
	}

	public final void run() 
	{
		runCount++;
		while (thread != null) 
		{
			try 
			{
				if (paused) 
				{
					long stamp = System.currentTimeMillis();
					if (stamp - lastShowTime > 1500L)
						paused = false;
				}
				processInput();
				try
				{
					Thread.sleep(10L);
				}
				catch (Exception _ex) 
				{
				}
				onTick(frameDelay);
				try 
				{
					Thread.sleep(15L);
				}
				catch (Exception _ex) 
				{
				}
			}
			catch (Exception ignored) 
			{
			}
		}
		// After the loop ends, track 0 is played and one last frame is drawn synchronously.
		thread = null;
		runCount--;
		MusicPlayer.play(0);
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g) 
	{
		if (painting)
			return;
		painting = true;
		try 
		{
			// Clears the whole surface to color 0, then translates by the centring offsets and
			// clips to the view, so each screen paints in view coordinates.
			g.setColor(0);
			g.fillRect(0, 0, 132, 176);
			if (clearColor != -1) 
			{
				g.setColor(clearColor);
				g.setClip(0, -2, getWidth(), getHeight() + 2);
				g.fillRect(0, -2, getWidth(), getHeight() + 2);
				clearColor = -1;
			}
			if (currentScreen != null) 
			{
				g.translate(offsetX, offsetY);
				g.clipRect(0, 0, viewWidth, viewHeight);
				// Painting the game screen's menu is delayed by 20 ms.
				if (GameScreen.instance != null
				    && currentScreen == GameScreen.instance.menu)
					try 
					{
						Thread.sleep(20L);
					}
					catch (Exception _ex) 
					{
					}
				currentScreen.paint(g);
			}
		}
		catch (Exception _ex) 
		{
		}
		// The guard is reset outside the try, so an exception in a screen's paint does not block
		// later paints.
		painting = false;
	}

	public void keyPressed(int key) 
	{
		if (paused)
			return;
		long now = new Date().getTime();
		// A press within 250 ms of the last accepted one is dropped and also clears any pending
		// press; presses at 1000 and 1200 ms leave pendingKey 0.
		if (now - lastKeyTime < 250L) 
		{
			pendingKey = 0;
			return;
		}
		System.out.println("GameCanvcas KP");
		lastKeyTime = now;
		pendingKey = key;
	}

	public final void processInput() 
	{
		if (paused)
			return;
		// The press is delivered before any held release, so a screen sees the press first; the
		// local copy lets a press that arrives during handling stay pending.
		int key = pendingKey;
		try 
		{
			if (currentScreen != null && key != 0)
			{
				try 
				{
					// Presses are ignored while the game screen is at focusIndex 2 or 4.
					if (currentScreen == GameScreen.instance
				        && (GameScreen.instance.focusIndex == 2 || GameScreen.instance.focusIndex == 4)) 
					{
				        System.out.println("KP while loading");
				        pendingKey = 0;
				        return;
				    }
				}
				catch (Exception _ex) 
				{
					// If the game screen check throws, the pending press is cleared but this key
					// is still delivered below.
					pendingKey = 0;
				}
				currentScreen.onKeyPressed(key);
			}
		}
		catch (Exception _ex) 
		{
		}
		// The handled key is always consumed, even if the screen's handler threw; a press that
		// came in meanwhile stays pending.
		if (pendingKey == key)
			pendingKey = 0;
		if (pendingRelease != 0) 
		{
			keyReleased(pendingRelease);
			pendingRelease = 0;
		}
	}

	public void keyReleased(int key) 
	{
		if (paused) return;
	    try 
	    {
	      // A release that arrives before its press has been handled is held in pendingRelease and
	      // passed on after the press; other releases pass at once.
	      if (pendingKey != key) 
	      {
	        if (currentScreen != null) 
	        {
	        	currentScreen.onKeyReleased(key);
	        }
	      }
	      else 
	      {
	        pendingRelease = key;
	      }
	    }
	    catch (Exception e) 
	    {
	    }
	}

  public final void refresh() 
  {
    if (currentScreen != null) 
    {
      currentScreen.update();
    }
    // Screen state is updated every tick, but drawing happens only while the canvas is shown.
    if (isShown()) 
    {
      repaint();
      serviceRepaints();
    }
  }

  /**
   * One frame of ms milliseconds: the loop's own two sleeps take 25 of them.
   */
  public final void onTick(long ms) 
  {
    refresh();
    // A frameDelay below 25 makes this sleep negative; Thread.sleep then throws, and sleep
    // swallows the exception.
    sleep(ms - 25L);
  }

  public final void fillBackground(Graphics g, int color) 
  {
    clipToView(g);
    g.setColor(color);
    g.fillRect(0, 0, viewWidth, viewHeight);
  }

  public final void quit() 
  {
    midlet.notifyDestroyed();
  }

  public final int getGameAction(int key) 
  {
    try 
    {
      // Key codes -1, -4, 1000, star and pound map to -1, meaning no game action. Other keys go to
      // the platform mapping, and any exception there also yields -1.
      if ((key == -1) || (key == KEY_STAR) || (key == -4) || (key == KEY_POUND) || (key == 1000)) 
      {
        return -1;
      }
      return super.getGameAction(key);
    }
    catch (Exception e) 
    {
    }
    return -1;
  }


  public final void clipToView(Graphics g) 
  {
    g.setClip(0, 0, viewWidth, viewHeight);
  }

  public final void sleep(long ms) 
  {
    try 
    {
      Thread.sleep(ms);
    }
    catch (Exception e) 
    {
    }
  }

  public static final void forceRepaint() 
  {
    // The paint guard is cleared first so the following repaint is not skipped. The method then
    // refreshes synchronously and waits 100 ms.
    painting = false;
    instance.repaint();
    instance.refresh();
    try 
    {
      Thread.sleep(100L);
    }
    catch (Exception e) 
    {
    }
  }
}
