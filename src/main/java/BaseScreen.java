/*
 * Menu screen base: after the parent init it fixes height 176 and top 1, clears the view to color
 * 0 before the menu paints, and returns to the main menu on the back key.
 */
import javax.microedition.lcdui.Graphics;

public class BaseScreen extends MenuScreen 
{

	public BaseScreen() 
	{
	}

	public void init() 
	{
		super.init();
		height = 176;
		top = 1;
	}

	public void paint(Graphics g) 
	{
		MainCanvas.instance.fillBackground(g, 0);
		super.paint(g);
	}

	public void paintOverlay(Graphics g, int y) 
	{
	}

	public void onKeyPressed(int key) 
	{
		if (MainCanvas.instance.isBackKey(key))
			setScreen(MainCanvas.instance.menuScreen);
	}

	public int computeCursorY() 
	{
		return cursorY;
	}
}
