/*
 * Holds the UI strings for one language, read as 68 modified-UTF-8 strings with
 * DataInputStream.readUTF, in the order getString indexes them. An index past languageFiles, or
 * any read failure, falls back to language 0.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class LanguageTable {

  public static String[] languageNames = new String[] { "English", "Francaise"};

  public static String[] languageFiles = new String[] {
    "lang/English_utf.txt",       // English
    "lang/Czech_utf.txt",     // Czech
    "lang/French_utf.txt",        // French
    "lang/Italian_utf.txt",       // Italian
    "lang/Spanish_utf.txt",       // Spanish
    "lang/German_utf.txt"        // German
  };

  public static String pickupText;
  public static String helpText;
  public static String introText;
  public static String[] strings = new String[68];
  public static int languageIndex = 0;

  public final void loadLanguage(int index) {
    if (index >= languageFiles.length) {
        index = 0;
    }

    String path = languageFiles[index];
    languageIndex = index;

    try {
        InputStream in = this.getClass().getResourceAsStream(path);

        DataInputStream dis = new DataInputStream(in);

        for (int i = 0; i < 68; i++) {
            strings[i] = dis.readUTF();
        }

        System.gc();
        in.close();
        System.gc();
    } catch (Exception e) {
        this.loadLanguage(0);
        languageIndex = 0;
        return;
    }

    pickupText = strings[31];
    helpText = strings[56];
    // The trailing "|" ends the intro with a line break for callers that draw it with '|' as
    // stopChar.
    introText = new StringBuffer().append(strings[54]).append("|").toString();
  }

  public static final String getString(int index) {
    return strings[index];
  }
}
