/**
 * Ten-byte save record: level, health, energy at offsets 0-2, lives short at 3, score int at 5.
 */
public final class SaveData {

   public short lives;
   public int score;
   public byte level;
   public byte health;
   public byte energy;


   /**
    * Reads 9 bytes in the same order writeTo writes them.
    */
   public final void readFrom(byte[] data) {   
      int ofs = 0;
      this.level = data[ofs++];
      this.health = data[ofs++];
      this.energy = data[ofs++];

      this.lives = RecordStorage.readShort(data, ofs);
      ofs += 2;
      
      this.score = RecordStorage.readInt(data, ofs);
   }

   public final void writeTo(byte[] data) {
      // offsets 0-2, 3 and 5
      int ofs = 0;
      data[ofs++] = this.level;
      data[ofs++] = this.health;
      data[ofs++] = this.energy;

      // ofs advances by writeShort's return value, so the score lands at offset 5 only when that
      // is 2.
      ofs += RecordStorage.writeShort(data, ofs, this.lives);
      RecordStorage.writeInt(data, ofs, this.score);
   }


   public final void captureState() {
      this.score = GameState.score;
      this.lives = GameState.lives;
   }

   public final void saveToStorage() {
      captureState();

      // Byte casts keep -128..127; health 200 would be stored as -56.
      this.level = (byte)GameScreen.instance.level;

      // get player scene
      this.health = (byte)GameScreen.instance.currentScene.health;
      this.energy = (byte)GameScreen.instance.currentScene.energy;

      try {
         byte[] memory = new byte[10];
         this.writeTo(memory);
         RecordStorage.saveRecord("xms0", memory, memory.length);
      } catch(Exception e) {
         ;
      }

   }

   public final void restoreState() {
      GameState.score = this.score;
      GameState.lives = this.lives;

      // Create player scene
      BattleScene player = new BattleScene();
      player.health = this.health;
      player.energy = this.energy;

      // A restored player with no health starts with active false.
      player.active = player.health > 0;

      GameScreen.instance.scenes[0] = player;
      GameScreen.instance.currentScene = player;
   }

   public final void loadFromStorage() {
      // If the record is missing or unreadable, the exception is caught and the current screen
      // stays.
      try {
         byte[] memory = RecordStorage.loadRecord("xms0");
         this.readFrom(memory);
         
         MainCanvas.instance.setScreen(new GameScreen(this));

      } catch(Exception e) {
         ;
      }
   }
}
