/*
 * Shows a scrollable page of five entries. Each entry has a name, a rule, a value text cut at '|',
 * and string 13 with a detail suffix; all text comes from LanguageTable except the suffixes. Key 2
 * scrolls up by 8 pixels, down to offset 0 at most. Key 8 scrolls down by 8 while moreBelow is
 * set, and back resets the scroll and returns to the game menu. paintOverlay clears moreBelow when
 * the list's end is on screen, and paintTopBar draws the soft-key bar with a small marker beside
 * the centre label for each end reached.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen2 extends MenuScreen
{

	public String[] moveNames;

	public String[] values;

	public String[] details;

	/**
	 * Vertical scroll in pixels: 0 at the top and negative when scrolled down.
	 */
	public int scrollOffset;

	/**
	 * Value returned when the centre label is drawn; paintTopBar subtracts the label's width from
	 * it to place the end markers.
	 */
	public int softKeyX;

	public boolean moreBelow;

	public OptionsScreen2() 
	{
		moveNames = new String[]
		{
		    LanguageTable.getString(20),

		    LanguageTable.getString(21),

		    LanguageTable.getString(22),

		    LanguageTable.getString(23),

		    LanguageTable.getString(24),
		};

		values = new String[]
		{
		    LanguageTable.getString(25),

		    LanguageTable.getString(26),

		    LanguageTable.getString(27),

		    LanguageTable.getString(28),

		    LanguageTable.getString(29),
		};

		// Each entry is appended to string 13 under the matching label, so this array must have
		// five entries like moveNames and values.
		details = new String[]
		{ 
			" 7 (20MP)", 
			" 6 6 5", 
			" 5 5 6 (10MP)",
		    " 5 5 4 (10MP)", 
		    " 9 (50MP)" 
		};
		scrollOffset = 0;
		softKeyX = 0;
		moreBelow = true;
		title = LanguageTable.getString(13);
		leftLabel = null;
		centerLabel = "_" + LanguageTable.getString(16);
		rightLabel = LanguageTable.getString(18);
	}

	public final void init() 
	{
	}

	public final void paint(Graphics g) 
	{
		MainCanvas.instance.fillBackground(g, 0);
		super.paint(g);
	}

	public final void paintHeader(Graphics g, int x, int y) 
	{
		// Clears rows 0 to 32, then draws a 13-row title band. A 9-row sub-header with string 30
		// sits 14 rows below the band's start, between two grey lines.
		y++;
		g.setClip(0, 0, 132, 176);
		g.setColor(0);
		g.fillRect(0, 0, 132, 33);
		g.setColor(0xffad00);
		g.fillRect(0, y, 132, 1);
		g.setColor(0xde4a00);
		g.fillRect(0, y + 1, 132, 9);
		g.setColor(0x631900);
		g.fillRect(0, y + 10, 132, 2);
		g.setColor(0xffad00);
		g.fillRect(0, y + 12, 132, 1);
		MainCanvas.instance.font.drawStringAligned(g, title, 43, y + 3, 1, 0,
		    0);
		y += 14;
		g.setClip(0, 0, 132, 176);
		g.setColor(0x8c8c8c);
		g.fillRect(0, y, 132, 1);
		g.fillRect(0, y + 10, 132, 1);
		++y;
		g.setColor(0x4a4a4a);
		g.fillRect(0, y, 132, 9);
		MainCanvas.instance.font.drawStringAligned(g, LanguageTable
		    .getString(30), 42, y + 2, 1, 0, 0);
	}

	public final void paintOverlay(Graphics g, int y) 
	{
		// Entries start 12 pixels below y and shift with scrollOffset. Each takes 7+5+18+13 = 43
		// pixels, so all five take 215.
		y += 12;
		y += scrollOffset;
		g.setClip(0, 0, 132, 176);
		for (int i = 0; i < 5; i++) 
		{
			MainCanvas.instance.font.drawStringAligned(g, moveNames[i], 6, y,
			    1, 0, 0);
			y += 7;
			g.setClip(0, 0, 132, 176);
			g.setColor(0xde4a00);
			g.fillRect(6, y, 120, 1);
			y += 5;
			MainCanvas.instance.font.drawTextUntil(g, values[i], '|', 6, y,
			    1, 2, 0);
			y += 18;
			MainCanvas.instance.font.drawStringAligned(g, LanguageTable
			    .getString(13)
			    + details[i], 6, y, 1, 0, 0);
			y += 13;
		}

		// moreBelow is cleared once the last entry ends above the soft-key bar at row 163, which
		// stops further scrolling down.
		if (y < 163)
			moreBelow = false;
		System.out.println("y: " + y + " down: " + moreBelow);
	}

	public final void paintTopBar(Graphics g, int topBarHeight) 
	{
		g.setClip(0, 0, 132, 176);
		g.setClip(0, 0, 132, 176);
		g.setColor(0);
		// Clears rows 163 to 175, then draws three soft-key boxes. Each box gets one color when
		// its label is null and another when it is set.
		g.fillRect(0, 163, 132, 13);
		if (leftLabel == null)
			g.setColor(0x631900);
		else
			g.setColor(0xde4a00);
		UiUtil.drawBox(g, -4, 165, 46, 9);
		if (centerLabel == null)
			g.setColor(0x631900);
		else
			g.setColor(0xde4a00);
		UiUtil.drawBox(g, 44, 165, 42, 9);
		if (rightLabel == null)
			g.setColor(0x631900);
		else
			g.setColor(0xde4a00);
		UiUtil.drawBox(g, 88, 165, 46, 9);
		MainCanvas.instance.font.drawStringAligned(g, leftLabel, 0, 167, 1, 0,
		    0);
		softKeyX = MainCanvas.instance.font.drawStringAligned(g, centerLabel,
		    66, 167, 1, 0, 1);
		MainCanvas.instance.font.drawStringAligned(g, rightLabel, 132, 167, 1,
		    0, 2);
		g.setClip(0, 0, 132, 176);
		if (centerLabel == null)
			return;
		g.setColor(0xde4a00);
		// Markers are 3x2 pixels at this x: the upper one at row 167, the lower one at row 170.
		int startX = softKeyX - MainCanvas.instance.font.stringWidth(
		    centerLabel, 1, 0);
		// The upper marker shows only at the top of the list and the lower one only once the end
		// is reached.
		if (scrollOffset == 0)
			g.fillRect(startX, 167, 3, 2);
		if (!moreBelow)
			g.fillRect(startX, 170, 3, 2);
	}

	public final void onKeyPressed(int key) 
	{
		if (key == 50) 
		{
			// Scrolling up sets moreBelow again, since the end may move off screen. The offset is
			// clamped, so a press at -4 gives 0 rather than 4.
			moreBelow = true;
			scrollOffset += 8;
			if (scrollOffset > 0)
				scrollOffset = 0;
			MainCanvas.instance.repaint();
		}
		else if (key == 56) 
		{
			// Scrolling down happens only while the last paintOverlay found content below; the
			// next paintOverlay recomputes moreBelow.
			if (moreBelow)
				scrollOffset -= 8;
			MainCanvas.instance.repaint();
		}
		else if (MainCanvas.instance.isBackKey(key)) 
		{
			moreBelow = true;
			scrollOffset = 0;
			setScreen(GameScreen.instance.menu);
		}
	}
}
