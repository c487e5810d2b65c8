import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen extends BaseScreen 
{
  public String[] languages;
  public int selected2 = 0;

  public boolean chosen = false;
  public boolean confirmed = false;
  public Font font = Font.getFont(64, 0, 8);

  public LanguageScreen()
  {
    leftLabel = "*ok";
    centerLabel = null;
    rightLabel = null;

    languages = loadLanguages();
    System.out.println("lang");
  }

  public final void paintTopBar(Graphics paramGraphics, int paramInt)
  {
    
    super.paintTopBar(paramGraphics, 163);
    
  }

  private String[] loadLanguages() 
  {
    // Reads exactly 6 modified-UTF strings; if the file is short, the remaining entries stay null.
    return readStrings("/lang_sel.txt", 6);
  }

  private String[] readStrings(String paramString, int paramInt) 
  {
    String[] str = null;
    InputStream localInputStream = null;
    DataInputStream localDataInputStream = null;
    try 
    {
      str = new String[paramInt];
      localInputStream = str.getClass().getResourceAsStream(paramString);
      localDataInputStream = new DataInputStream(localInputStream);
      for (int i = 0; i < str.length; i++) 
      {
        str[i] = localDataInputStream.readUTF();
      }
    }
    catch (Exception localException) 
    {
    	localException.printStackTrace();
    }
    
    finally
    {
      try
      {
        if (localDataInputStream != null) {
          localDataInputStream.close();
        }
        if (localInputStream != null) 
        {
          localInputStream.close();
        }
        
      } 
      catch (Exception localException1) 
      {
      }
    }
    return str;
  }
  
  
  public final void paint(Graphics paramGraphics)
  {
    drawMenu(paramGraphics);
    super.paintTopBar(paramGraphics, 163);
  }

  public final void drawMenu(Graphics paramGraphics) 
  {
    paramGraphics.setClip(0, 0, 132, 176);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, 132, 176);

    paramGraphics.setFont(font);
    if (confirmed) 
    {
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 88 - (paramGraphics.getFont().getHeight() >> 1) - 3, 132, paramGraphics.getFont().getHeight() + 6);
      paramGraphics.setColor(255, 255, 255);
      String[] arrayOfString;
      // The chosen language is drawn centred, both across and in height, around row 88.
      paramGraphics.drawString(""+(arrayOfString = languages)[selected2], 132 - paramGraphics.getFont().stringWidth(arrayOfString[selected2]) >> 1, 
				88 - (paramGraphics.getFont().getHeight() >> 1) - 3, 0);
    } 
    else 
    {
      int n = 16777215;
      int i1 = 16777215;
      int i2 = 6494464;
      int i3 = 14567936;
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, 132, 176);
      for (int i5 = 0; i5 < languages.length; i5++) 
      {
    	  if (i5 == selected2)
    		  paramGraphics.setColor(i3);
    	  else
    		  paramGraphics.setColor(i2);
    	  // Rows are 15 pixels apart, so 6 entries end at row 89, above the soft-key bar.
    	  paramGraphics.fillRect(0, 1 + i5 * 15, 132, 13);
    	  if (i5 == selected2)
    		  paramGraphics.setColor(i1);
    	  else 
    		  paramGraphics.setColor(n);
    	  MainCanvas.instance.font.drawStringAligned(paramGraphics,""+languages[i5],
        66, 1 + i5 * 15 + 4, 1, languages[i5].length(), 1);
    	  paramGraphics.setClip(0, 0, 132, 176);
      }
    }
  }

  public final void selectLast(int key)
  {
    handleKey(key, 0, languages.length - 1);
  }

  // moves the selection between min and max with wrap-around, or confirms it
  public final void handleKey(int key, int min, int max) 
	{
	    chosen = false;
	    switch (key) 
	    {
	      case -1:
	      case 42:    
	      case 53:
	        MainCanvas.gameState = selected2;
	        chosen = true;
	        break;
	      case 50:
	    	  selected2 -= 1;
	        if (selected2 < min)
	        {
	        	selected2 = max;
	        	return;
	        }
	        break;
	      case 56:
	    	  selected2 += 1;
	        if (selected2 > max)
	        {
	          selected2 = min;
	          return;
	        }
	        break;

	      default: break;
	    }
	  }

  public final void onKeyPressed(int key)
  {
    selectLast(key);
    if (chosen) 
    {
      System.out.println("select = " + selected2);
      confirmed = true;
      MainCanvas.instance.update();
    }
  }
}
