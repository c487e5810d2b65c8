/*
 * Shows one line of text centred on a cleared view and maps keys to a result. handleKey returns 1
 * for star or key -1, 2 for pound or the back key, and -1 for any other key, storing 1 or 2 in
 * state. show sets state back to 1.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox 
{
	public static MessageBox instance = new MessageBox();
	public boolean visible;
	public int state;
	public String text;
	public int textWidth = 0;

	public final void show(String text) 
	{
		this.text = text;
		visible = true;
		state = 1;
	}

	public final void hide() 
	{
		visible = false;
	}

	public final void draw(Graphics g, int height) 
	{
		MainCanvas.instance.fillBackground(g, 0);
		height += 3;
		textWidth = MainCanvas.instance.font.drawStringAligned(g, text, 66,
		    height, 1, 0, 1);
	}

	public final int handleKey(int key) 
	{
		if (key == 42 || key == -1) 
		{
			state = 1;
			return state;
		}
		if (key != 35 && !MainCanvas.instance.isBackKey(key)) 
		{
			return -1;
		}
		state = 2;
		return state;
	}
}
