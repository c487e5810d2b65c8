/**
 * Hands a new MainCanvas to GameMidlet as the game when the MIDlet is created.
 */
public class XMen extends GameMidlet {
  public XMen() {
    // Start application !
    setGame(new MainCanvas());
  }
}
