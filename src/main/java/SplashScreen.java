/*
 * Startup sequence driven by focusIndex, which moves one phase at a time: company logo, license,
 * asset loading, intro text, then title. ticks counts paints and is reset at each change. After
 * the title phase the images are released and the menu screen takes over. Keys can skip the logo,
 * license and intro phases only.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends MenuScreen {
  public int ticks = 0;
  public Image licenseImage;
  public Image titleImage;
  public Image logoImage;

  public SplashScreen() {
    super.labels = LanguageTable.languageNames;

    // A failure at any step skips the rest, so later images and the language may stay unloaded.
    try {
        logoImage = UiUtil.loadImage("/mforma.png");
        licenseImage = UiUtil.loadImage("/License.png");
        (new LanguageTable()).loadLanguage(MainCanvas.chosenLanguage);
        titleImage = UiUtil.loadImage("/title.png");
    } catch(Exception e) {
        ;
    }

    super.focusIndex = 1;
  }

  public final void release() {
    this.licenseImage = null;
    this.titleImage = null;
    this.logoImage = null;
    System.gc();
  }

  public final void init() {
    this.ticks = 0;
  }

  public final void paint(Graphics g) {
    String loadingText = new StringBuffer().append(LanguageTable.getString(32)).append("...").toString();

    try {
        // clear background
        MainCanvas.instance.fillBackground(g, 0);

        switch(super.focusIndex) {
        case 1:
            // draw company logo
            g.drawImage(this.logoImage, 66, 88, Graphics.HCENTER | Graphics.VCENTER);
            // ticks grows by one after each paint, so the logo is painted 19 times; the trailing
            // ticks++ makes the next phase begin at 1.
            if(this.ticks > 17) {
                this.ticks = 0;
                super.focusIndex = 2;
            }
            break;
        case 2:
            // draw license...
            g.drawImage(this.licenseImage, 66, 88, Graphics.HCENTER | Graphics.VCENTER);
            if(this.ticks > 14) {
                this.ticks = 0;
                super.focusIndex = 3;
            }
            break;
        case 3:
            // loading
            if(this.ticks > 0) {
                try {
                    if(MainCanvas.instance.prepareAssets(this.ticks)) {
                        this.ticks = 0;
                        super.focusIndex = 4;
                    }
                }
                catch(Exception e) {
                    this.ticks = 0;
                    super.focusIndex = 4;
                }
            }
            break;
        case 4:
            // Show intro text
            MainCanvas.instance.font.drawTextUntil(g, LanguageTable.introText, '|', 5, 24, 1, 1, 0);

            // Loading
            MainCanvas.instance.font.drawStringAligned(g, loadingText, 130, 169, 1, 0, 2);
            if(this.ticks > 15) {
                this.ticks = 0;
                super.focusIndex = 5;
            }
            break;
        case 5:
            // final screen
            // draw the xmen title
            g.setClip(0, 0, 132, 176);
            g.setColor(0);

            g.fillRect(0, 0, 132, 176);

            try {
                // compute center pos
                g.drawImage(this.titleImage, (132 - this.titleImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            } catch(Exception e) {
                // nothing to do
                ;
            }

            // clear a box behind the loading text
            g.setClip(0, 0, 132, 176);
            g.setColor(0);

            // A 40-pixel text gives loadingWidth 42, so the box spans x 88 to 129, with the text
            // right-aligned at 130.
            int loadingWidth = MainCanvas.instance.font.stringWidth(loadingText, 1, 0) + 2;

            g.fillRect(132 - loadingWidth - 2,
                titleImage.getHeight() - 9,
                loadingWidth,
                9
            );

            MainCanvas.instance.font.drawStringAligned(g, loadingText, 130, titleImage.getHeight() - 7, 1, 0, 2);

            // draw something bottom-aligned...
            String copyright = new StringBuffer().append("(c) ").append(LanguageTable.getString(53)).toString();
            MainCanvas.instance.font.drawStringAligned(g, copyright, 66, 169, 1, 0, 1);
            // Past 15 ticks the images are released and the menu screen is shown.
            if(this.ticks > 15) {
                this.release();
                MainCanvas.instance.setScreen(MainCanvas.instance.menuScreen);
            }
            break;
        }

        this.ticks++;
    } catch(Exception e) {
        ;
    }
  }

  public final void onKeyPressed(int key) {
      // Phases 3 and 5 ignore keys; phase 4 falls through to the default break after moving on.
      switch (focusIndex) {
        case 1:
          ticks = 0;
          focusIndex = 2;
          return;
        case 2:
          ticks = 0;
          focusIndex = 3;
          return;
        case 4:
          ticks = 0;
          focusIndex = 5;
        default:
          break;
      }
    }
}
