/*
 * Main menu that each paint shows one of three views: the quit question, an exit logo shown for a
 * number of frames before quitting, or the list with the selection highlighted. Key presses are
 * ignored for the first few frames and after quit is chosen. Menu choices switch to other screens,
 * and the new and load entries first check the "xms0" save record. init drops any GameScreen and
 * prepares assets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends BaseScreen {

   /**
    * Counts paints while quitting; the app quits once it passes 15.
    */
   public int logoTicks = 0;
   public boolean quitRequested;
   /**
    * Advanced once per paint up to 4; onKeyPressed needs at least 3.
    */
   public byte openTicks;
   public static MainMenuScreen current;
   public Image logo;
   public boolean ready = false;

   public MainMenuScreen() {
      super();
      // Label order fixes the selectedIndex values handled in onKeyPressed: 0 new, 1 load, 2 info,
      // 3 options, 4 help, 5 about, 6 quit.
      super.labels = new String[]{LanguageTable.getString(43), LanguageTable.getString(44), LanguageTable.getString(45), LanguageTable.getString(65), LanguageTable.getString(38), LanguageTable.getString(57), LanguageTable.getString(61)};
   }

   /**
    * Clears GameScreen.instance and runs gc before preparing assets, whose failure is ignored.
    * Track 3 starts only when sound is on, a player exists and it is not already current.
    */
   public final void init() {
      GameScreen.instance = null;
      System.gc();

      try {
         MainCanvas.instance.prepareAssets(0);
      } catch(Exception e) {
         ;
      }

      super.init();
      current = this;
      ready = true;
      if(GameState.soundOn && MusicPlayer.instance != null && MusicPlayer.currentTrack != 3) {
         MusicPlayer.play(3);
      }
   }

   public final void paint(Graphics g) {
      try {
         // count frames up to 4 before keys are accepted
         if(this.openTicks < 4) {
            this.openTicks++;
         }

         // The quit question covers the menu while MessageBox is visible, with left and right
         // soft-key labels at the bottom corners.
         if(MessageBox.instance.visible) {
            MessageBox.instance.draw(g, 79);

            g.setClip(0, 0, 132, 176);
            g.setColor(0);
            g.fillRect(MessageBox.instance.textWidth - 5, 79, 5, 10);

            MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(66), 66, 92, 1, 0, 1);
            MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(36), 4, 166, 1, 0, 0);
            MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(37), 128, 166, 1, 0, 2);

         } else if(this.quitRequested) {
            this.logoTicks++;
            // The logo loads lazily on the first quitting paint; a load failure leaves it null.
            if(this.logo == null) {
                try {
                    this.logo = UiUtil.loadImage("/mforma.png");
                } catch(Exception e) {
                    ;
                }
            }
            MainCanvas.instance.fillBackground(g, 0);

            g.drawImage(this.logo, 66, 88, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0);

            g.fillRect(0, 93, 132, 7);
            MainCanvas.instance.font.drawStringAligned(g, "GAMEPORTAL.EXAMPLE", 66, 153, 1, 0, 1);
            MainCanvas.instance.font.drawStringAligned(g, "(c)2005 Sample Studio, Ltd.", 66, 22, 1, 0, 1);

            if(this.logoTicks > 15) {
                MainCanvas.instance.quit();
            }
         } else {
            // Row height is panelHeight shared over the labels plus 10: with 7 labels and
            // panelHeight 28, v is 4 and rows are 14 pixels, starting at y 43.
            int v = UiUtil.panelHeight / super.labels.length;
            int height = 10 + v;
            MainCanvas.instance.fillBackground(g, 0);

            g.drawImage(MainCanvas.instance.titleLogo, (132 - MainCanvas.instance.titleLogo.getWidth()) / 2, 4, Graphics.TOP | Graphics.LEFT);

            // top border
            int y = 43 - 4;
            UiUtil.drawTopBorder(g, y);
            g.setColor(0);
            g.fillRect(0, y + 4, 132, 71);
            int i = 0;
            y += 4;

            // draw menu entries
            for(; i < super.labels.length; y += height) {
               g.setClip(0, 0, 132, 176);
               g.setColor(14567936);
               g.fillRect(0, y, 132, 1);
               g.fillRect(0, y + height, 132, 1);
               MainCanvas.instance.font.drawStringAligned(g, super.labels[i], 66, y + 3 + v / 2, 1, super.labels[i].length(), 1);
               i++;
            }

            i = this.selectedIndex;
            y = 44;
            g.setClip(0, 0, 132, 176);
            g.setColor(14567936);
            // The highlight starts at y 44, one pixel below the list rows, and is redrawn over the
            // selected row with its label.
            g.fillRect(0, y + i * height, 132, height);
            g.setColor(16755968);

            
            g.fillRect(0, y - 1 + i * height, 132, 1);
            g.fillRect(0, y + 9 + v + i * height, 132, 1);

            // selected string
            MainCanvas.instance.font.drawStringAligned(g, super.labels[i], 66, y + 2 + v / 2 + i * height, 1, super.labels[i].length(), 1);

            // selection arrows
            g.setClip(0, 0, 132, 176);
            g.setColor(16755968);
            int x = 0;
            y = x + 27;
            i = 44 + i * height;
            int edgeX = x + 27;

            // The left arrow points left from x 27 to a tip at 23 - v/2; the right one from 101 -
            // v/2 to 105, both spanning the row height.
            g.drawLine(y, i, x + 23 - v / 2, i + 4 + v / 2);
            g.drawLine(x + 23 - v / 2, i + 4 + v / 2, edgeX, i + 8 + v);

            x += 101;
            y = x - v / 2;
            edgeX = x + 4;

            g.drawLine(y, i, x + 4, i + 4 + v / 2);
            g.drawLine(edgeX, i + 4 + v / 2, y, i + 8 + v);

            // draw border bottom
            y = 45 + height * super.labels.length;
            // The bottom border sits just below the last row, at 45 + height * labels.length.
            UiUtil.drawBottomBorder(g, y);
            super.savedY = super.cursorY;

            // draw soft keys buttons
            MainCanvas.instance.font.drawStringAligned(g, new StringBuffer().append("*").append(LanguageTable.getString(58)).toString(), 4, 168, 1, 0, 0);
            MainCanvas.instance.font.drawStringAligned(g, new StringBuffer().append("#").append(LanguageTable.getString(61)).toString(), 128, 168, 1, 0, 2);
         }
      } catch(Exception e) {

      }
   }

   public final void onKeyPressed(int key) {
      System.out.println(new StringBuffer().append("cnt ").append(openTicks).toString());

      // Keys arriving before the third paint are dropped.
      if(this.openTicks < 3) {
         return;
      }

      // ignore keys once quitting
      if(this.quitRequested) {
         return;
      }

      System.out.println("passed ");
      selectLast(key);
      if(MessageBox.instance.visible) {
         // Key 42 (the star key) or -1 confirms quit: later paints show the logo, then quit; back
         // returns to the menu screen.
         if(key == 42 || key == -1) {
            this.quitRequested = true;
            MessageBox.instance.hide();
            MusicPlayer.reset();
         } else if(MainCanvas.instance.isBackKey(key)) {
            setScreen(MainCanvas.instance.menuScreen);
            MessageBox.instance.hide();
         }
      } else {
         if(selected) {
            switch(selectedIndex) {
            case 0: {
               // new

               // now, check if xms0 is present (and length > 0)
               byte[] bytes;
               try {
                  bytes = RecordStorage.loadRecord("xms0");
               } catch(Exception e) {
                  // nothing to load...
                  MusicPlayer.reset();
                  ready = false;
                  MainCanvas.instance.startNewGame();
                  return;
               }

               // An "xms0" record that is missing, fails to load or is empty starts a new game
               // directly; a non-empty one opens a HelpScreen instead.
               if(bytes.length > 0) {
                  // a save exists
                  ready = false;
                  MainCanvas.instance.setScreen(new HelpScreen());
                  break;
               }

               // nothing to load...
               MusicPlayer.reset();
               ready = false;
               MainCanvas.instance.startNewGame();
               break;
            }

            case 1: {
               // load 

               // check if a save (xms0) is stored
               byte[] bytes;
               try {
                  bytes = RecordStorage.loadRecord("xms0");
               } catch(Exception e) {
                  // nothing to load...
                  MusicPlayer.reset();
                  ready = false;
                  MainCanvas.instance.startNewGame();
                  return;
               }

               // A non-empty save is restored through SaveData.loadFromStorage, which switches to
               // a GameScreen built from it.
               if(bytes.length > 0) {
                  System.gc();
                  // load game
                  SaveData save = new SaveData();
                  save.loadFromStorage();

                  MusicPlayer.reset();
                  ready = false;
                  break;
               }

               // no save found
               MusicPlayer.reset();
               ready = false;
               MainCanvas.instance.startNewGame();
               break;
            }
               
            case 2:
               // menu info
               MainCanvas.instance.infoScreen.load();
               MainCanvas.instance.setScreen(MainCanvas.instance.infoScreen);
               break;

            case 3:
               // menu options
               MainCanvas.instance.optionsScreen.nextScreen = this;
               MainCanvas.instance.setScreen(MainCanvas.instance.optionsScreen);
               break;
            case 4:
               MainCanvas.instance.setScreen(MainCanvas.instance.textScreen);
               break;
            case 5:
               MainCanvas.instance.setScreen(MainCanvas.instance.dialogScreen);
               break;

            case 6:
               // ask to quit
               MessageBox.instance.show(LanguageTable.getString(35));
               break;
               
            default:
               break;
            }
         }

         // Back with no message box open asks the quit question.
         if(MainCanvas.instance.isBackKey(key)) {
            MessageBox.instance.show(LanguageTable.getString(35));
         }

      }
   }
   
   public final int computeCursorY() {
      // Ten pixels per entry.
      return 10 * this.selectedIndex;
   }
}
