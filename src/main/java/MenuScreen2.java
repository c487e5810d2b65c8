/*
 * Shows a three-item menu over the game and routes keys between it and a confirmation message box.
 * paint draws either the visible MessageBox or the items with a highlight box at selectedIndex,
 * and rewrites the soft-key labels every frame to match. onKeyPressed gives keys to the message
 * box while it is visible; otherwise it updates the selection, opens the chosen item, and the back
 * key returns to GameScreen.instance. Confirming the box with result 1 drops the game and shows
 * the main menu.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 extends MenuScreen {
    
    public MenuScreen2() {
        super();
        
        labels = new String[]{ LanguageTable.getString(13), LanguageTable.getString(65), LanguageTable.getString(63) };
        
        title = LanguageTable.getString(15);
        leftLabel = new StringBuffer().append("*").append(LanguageTable.getString(58)).toString();
        centerLabel = new StringBuffer().append("_").append(LanguageTable.getString(16)).toString();
        rightLabel = new StringBuffer().append("#").append(LanguageTable.getString(64)).toString();

    }
    
    public final void init(){

    }
    
    public final void setScreen( Screen screen ){
        MainCanvas.instance.setScreen(screen);
    }
    
    public final void paint(Graphics g){

        // Set background
        MainCanvas.instance.fillBackground(g, 0);
        
        // The labels are rebuilt on every frame, so the box's own labels are gone as soon as it
        // hides.
        if(MessageBox.instance.visible){
            leftLabel = LanguageTable.getString(36);
            centerLabel = "";
            rightLabel=LanguageTable.getString(37);
            MessageBox.instance.draw(g, 79);
        }
        else{
            
            leftLabel = new StringBuffer().append("*").append(LanguageTable.getString(58)).toString();
            centerLabel = new StringBuffer().append("_").append(LanguageTable.getString(16)).toString();
            rightLabel = new StringBuffer().append("#").append(LanguageTable.getString(64)).toString();

            g.setClip(0,0,132,176);
                
            // Draw menu overlay
            g.setColor(0);
            g.fillRect(0,43,132,49);
            g.setColor(14567936);
            // The box y is 72 + 9 * selectedIndex, that is 72, 81 or 90, two above the label rows
            // drawn at 74, 83 and 92.
            UiUtil.drawBox(g, 26, 48+(9*selectedIndex)+24, 80, 9);
                
            MainCanvas.instance.font.drawStringAligned(g, labels[0], 66, 74, 1, 0, 1);
            MainCanvas.instance.font.drawStringAligned(g, labels[1], 66, 83, 1, 0, 1);
            MainCanvas.instance.font.drawStringAligned(g, labels[2], 66, 92, 1, 0, 1);
        }
        
        if( MessageBox.instance.visible ){
            g.setClip(0,0,132,176);
            g.setColor(14567936);
            g.fillRect(0, 10, 132, 1);
            g.fillRect(0, 20, 132, 1);

            g.setColor(6494464);
            g.fillRect(0,11,132,9);
            MainCanvas.instance.font.drawStringAligned(g, title, 66, 13, 1, 0, 1);
            paintTopBar(g, 163);
            return;
        }
        g.setClip(0,0,132,176);
        g.setColor(14567936);
        g.fillRect(0, 10, 132, 1);
        g.fillRect(0, 20, 132, 1);

        g.setColor(6494464);
        g.fillRect(0,11,132,9);
        MainCanvas.instance.font.drawStringAligned(g, title, 66, 13, 1, 0, 1);
        paintTopBar(g, 164);
    } // Draw
    
public final void onKeyPressed(int k) {
    if(MessageBox.instance.visible){
        int c;
        // Any positive result closes the box; only result 1 also leaves the game.
        if( (c=MessageBox.instance.handleKey(k)) > 0 ){
            MessageBox.instance.hide();
            
            if(c == 1){ // Other Button Callback
                // Clearing the static reference before the gc request lets the finished game
                // screen be reclaimed.
                GameScreen.instance = null;
                setScreen(MainCanvas.instance.menuScreen);
                System.gc();
            }
        }
        // Returning here keeps keys from reaching the menu while the box is shown.
        return;
    }
    
    // default
    selectLast(k);
    
    if( selected ){
        switch( selectedIndex ){
            // Item 0 opens the moves list, item 1 opens options and returns
            // here, and item 2 asks for confirmation.
            case 0: setScreen(GameScreen.instance.movesList); break;
            case 1: MainCanvas.instance.optionsScreen.nextScreen = this; MainCanvas.instance.setScreen(MainCanvas.instance.optionsScreen); break;
            case 2: MessageBox.instance.show(LanguageTable.getString(19)); break;
            default: break;
        }
    }
    
    if( MainCanvas.instance.isBackKey(k) ){
        setScreen(GameScreen.instance);
    }

} // Menu Paused KeyPressed

} // MenuPaused
