/*
 * Static drawing helpers for the 132x176 view: image loading with a fallback, a progress bar,
 * three-line borders, a header band and a box with cut corners.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil 
{
	public static int panelHeight = 48;

	public static final Image loadImage(String path) 
	{
		try 
		{
			return Image.createImage(path);
		}
		catch (Exception e) 
		{
			// Any load failure returns a blank 1x1 image instead of null.
			return Image.createImage(1, 1);
		}
	}

	public static final void drawProgressBar(Graphics g, int y, int current, int max) 
	{
		g.setClip(0, 0, 132, 176);
		// Multiplying before dividing keeps integer precision. For example, 50 of 100 gives
		// 50*120/100 - 3 = 57 pixels. max must be nonzero.
		int width = (current * 120) / max - 3;
		g.setColor(0xde4a00);
		g.drawRect(6, y, 120, 5);
		g.fillRect(8, y + 2, width, 1);
		g.setColor(0xffad00);
		g.fillRect(8, y + 3, width, 1);
		MainCanvas.instance.font.drawStringAligned(g, LanguageTable
		    .getString(32), 127, y + 7 + 2, 1, 0, 2);
	}

	public static final void drawTopBorder(Graphics g, int y) 
	{
		g.setClip(0, 0, 132, 176);
		g.setColor(0x631900);
		g.fillRect(0, y, 132, 1);
		g.setColor(0xde4a00);
		g.fillRect(0, y + 1, 132, 1);
		g.setColor(0xffad00);
		g.fillRect(0, y + 2, 132, 1);
	}

	public static final void drawBottomBorder(Graphics g, int y) 
	{
		g.setClip(0, 0, 132, 176);
		g.setColor(0xffad00);
		g.fillRect(0, y, 132, 1);
		g.setColor(0xde4a00);
		g.fillRect(0, y + 1, 132, 1);
		g.setColor(0x631900);
		g.fillRect(0, y + 2, 132, 1);
	}

	public static final int drawHeaderBand(Graphics g, int y) 
	{
		// The band grows by a fifth of panelHeight: 48/5 = 9 in integer division, so the dark fill
		// is 13+9 = 22 rows.
		int innerHeight = panelHeight / 5;
		g.setColor(0xde4a00);
		g.fillRect(0, y, 132, 1);
		g.setColor(0x631900);
		g.fillRect(0, y + 1, 132, 13 + innerHeight);
		g.setColor(0xde4a00);
		g.fillRect(0, y + 14 + innerHeight, 132, 1);
		// The returned y is 14 below the start, whatever panelHeight is.
		return y + 14;
	}

	public static final void drawBox(Graphics g, int x, int y, int w, int h) 
	{
		// The two overlapping rectangles leave the four corner pixels unpainted.
		g.fillRect(x + 1, y, w - 2, h);
		g.fillRect(x, y + 1, w, h - 2);
	}
}
