/*
 * Lets the player pick a language from six names read from a resource at construction. The list is
 * drawn as rows 15 pixels apart, with the selected row highlighted. The 2 and 8 keys move the
 * selection with wrap-around, and a confirm key stores it in MainCanvas.chosenLanguage. After a
 * confirm, only the chosen name is drawn, centred, and MainCanvas.instance.update() is called.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen extends BaseScreen 
{
  public String[] languages;
  public int selectedLanguage = 0;

  public boolean chosen = false;
  public boolean confirmed = false;
  public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public LanguageScreen()
  {
    leftLabel = "*ok";
    centerLabel = null;
    rightLabel = null;

    languages = loadLanguages();
    System.out.println("lang");
  }

  public final void paintTopBar(Graphics g, int y)
  {
    
    // The y argument is ignored; the bar is always drawn at row 163.
    super.paintTopBar(g, 163);
    
  }

  private String[] loadLanguages() 
  {
    return readStrings("/lang_sel.txt", 6);
  }

  /**
   * Reads count strings in DataInput UTF format, each a two-byte length followed by modified
   * UTF-8. On any failure the error is printed and the partly filled array is returned, so later
   * entries can be null. A missing resource gives a null stream, which fails on the first read.
   */
  private String[] readStrings(String path, int count) 
  {
    String[] str = null;
    InputStream in = null;
    DataInputStream dis = null;
    try 
    {
      str = new String[count];
      in = str.getClass().getResourceAsStream(path);
      dis = new DataInputStream(in);
      for (int i = 0; i < str.length; i++) 
      {
        str[i] = dis.readUTF();
      }
    }
    catch (Exception e) 
    {
    	e.printStackTrace();
    }
    
    finally
    {
      try
      {
        if (dis != null) {
          dis.close();
        }
        if (in != null) 
        {
          in.close();
        }
        
      } 
      catch (Exception ignored) 
      {
      }
    }
    return str;
  }
  
  
  public final void paint(Graphics g)
  {
    drawMenu(g);
    super.paintTopBar(g, 163);
  }

  public final void drawMenu(Graphics g) 
  {
    g.setClip(0, 0, 132, 176);
    g.setColor(0);
    g.fillRect(0, 0, 132, 176);

    g.setFont(font);
    if (confirmed) 
    {
      g.setColor(0);
      // Centres a band on y 88, with 3 pixels of padding above and below the font height.
      g.fillRect(0, 88 - (g.getFont().getHeight() >> 1) - 3, 132, g.getFont().getHeight() + 6);
      g.setColor(255, 255, 255);
      // Centred horizontally because subtraction binds before the shift: a 40-pixel name gives x =
      // (132-40)>>1 = 46.
      g.drawString(languages[selectedLanguage], 132 - g.getFont().stringWidth(languages[selectedLanguage]) >> 1, 
				88 - (g.getFont().getHeight() >> 1) - 3, 0);
    } 
    else 
    {
      int textColor = 16777215;
      int selectedTextColor = 16777215;
      int rowColor = 6494464;
      int selectedRowColor = 14567936;
      g.setColor(0);
      g.fillRect(0, 0, 132, 176);
      for (int i = 0; i < languages.length; i++) 
      {
    	  if (i == selectedLanguage)
    		  g.setColor(selectedRowColor);
    	  else
    		  g.setColor(rowColor);
    	  // Row i covers 13 pixels from y = 1+15i, so the sixth row (i = 5) spans 76 to 88.
    	  g.fillRect(0, 1 + i * 15, 132, 13);
    	  if (i == selectedLanguage)
    		  g.setColor(selectedTextColor);
    	  else 
    		  g.setColor(textColor);
    	  // Drawn at x 66, the middle of the 132-wide row, 4 pixels below the row's top.
    	  MainCanvas.instance.font.drawStringAligned(g, languages[i],
        66, 1 + i * 15 + 4, 1, languages[i].length(), 1);
    	  g.setClip(0, 0, 132, 176);
      }
    }
  }

  public final void selectLast(int key)
  {
    // The selection range is the whole list, from index 0 to length-1.
    handleKey(key, 0, languages.length - 1);
  }

  // moves the selection between min and max with wrap-around, or confirms it
  public final void handleKey(int key, int min, int max) 
	{
	    // chosen is cleared on each call, so it reports only this key. Key -1, star (42) and 5
	    // (53) confirm the current selection.
	    chosen = false;
	    switch (key) 
	    {
	      case -1:
	      case 42:    
	      case 53:
	        MainCanvas.chosenLanguage = selectedLanguage;
	        chosen = true;
	        break;
	      case 50:
	    	  // Wraps at the ends: with six names, 2 at index 0 goes to 5, and 8 at index 5 goes
	    	  // to 0.
	    	  selectedLanguage -= 1;
	        if (selectedLanguage < min)
	        {
	        	selectedLanguage = max;
	        	return;
	        }
	        break;
	      case 56:
	    	  selectedLanguage += 1;
	        if (selectedLanguage > max)
	        {
	          selectedLanguage = min;
	          return;
	        }
	        break;

	      default: break;
	    }
	  }

  public final void onKeyPressed(int key)
  {
    // A confirming key sets confirmed, which switches drawMenu to the single-name view. Other keys
    // only move the selection, and the loop's next refresh shows the change.
    selectLast(key);
    if (chosen) 
    {
      System.out.println("select = " + selectedLanguage);
      confirmed = true;
      MainCanvas.instance.update();
    }
  }
}
