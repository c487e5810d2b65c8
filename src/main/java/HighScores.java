/*
 * Keeps up to five scores, persisted in the record store named "rank" as a count byte followed by
 * four-byte little-endian values, and draws them as a five-row ranking panel. addScore reloads the
 * stored list, inserts the new value, records its row in highlight and saves the list again. Load
 * and save failures are ignored, keeping whatever is in memory. paintOverlay draws the rows with a
 * highlight bar behind the row last inserted, and the back key returns to the menu screen.
 */
import javax.microedition.lcdui.Graphics;

public final class HighScores extends BaseScreen {
    public int[] scores = new int[6];
    public byte count = 0;
    public int highlight = -1;

    public HighScores() {
        title = LanguageTable.getString(39);
        leftLabel = null;
        centerLabel = null;
        rightLabel = LanguageTable.getString(18);
    }

    public final void addScore(int value) {
        load();
        // A zero score is neither inserted nor saved, although load has already replaced the
        // in-memory list.
        if (value == 0) {
            return;
        }
        if (count == 0) {
            count = 1;
            scores[0] = value;
            highlight = 0;
        } else if (count < 5) {
            int pos = count;
            for (int i = 0; i < count; i++) {
                if (value > scores[i]) {
                    for (; pos > i; pos--) {
                        scores[pos] = scores[pos - 1];
                    }
                }
                scores[pos] = value;
                highlight = pos;
            }
            count += 1;
        } else {
            count = 5;
            // With five entries held, a value below the fifth is dropped; shifting may touch the
            // sixth array slot, which is never saved because only count entries are written.
            if (value >= scores[4]) {
                int i = 5;
                for (int j = 0; j < 5; j++) {
                    if (value > scores[j]) {
                        while (i > j) {
                            scores[i] = scores[i - 1];
                            i--;
                        }
                    }
                }
                scores[i] = value;
                highlight = i;
            }
        }
        try {
            // One count byte plus four bytes per score, e.g. 3 scores need 13 bytes.
            byte[] buf = new byte[1 + 4 * count];
            serialize(buf);
            RecordStorage.saveRecord("rank", buf, buf.length);
        } catch (Exception e) {
        }
    }

    public final void serialize(byte[] buf) {
        int pos = 0;
        buf[pos++] = count;
        for (int i = 0; i < count; i++) {
            pos += RecordStorage.writeInt(buf, pos, scores[i]);
        }
    }

    public final void load() {
        try {
            byte[] buf = RecordStorage.loadRecord("rank");
            deserialize(buf);
        } catch (Exception ex) {
        }
    }

    public final void deserialize(byte[] buf) {
        int pos = 0;
        count = buf[pos++];
        int i = 0;
        while (i < count) {
            scores[i] = RecordStorage.readInt(buf, pos);
            pos += 4;
            i++;
        }
    }

    public final void paintOverlay(Graphics g, int topY) {
        g.setClip(0, 0, 132, 176);
        UiUtil.drawTopBorder(g, topY + 4);
        // Rows are 14 pixels plus bandGap apart; e.g. bandGap 6 puts row 2's bar at topY + 8 + 2 ×
        // 20 = topY + 48.
        int bandGap = UiUtil.panelHeight / 5;
        int y = topY + 8;
        for (int i = 0; i < 5; i++) {
            y = UiUtil.drawHeaderBand(g, y) + bandGap;
        }
        if (highlight >= 0 && highlight <= 4 && count > 0) {
            g.setClip(0, 0, 132, 176);
            g.setColor(16755968);
            g.fillRect(0, topY + 8 + highlight * (14 + bandGap), 132, 1);
            g.setColor(14567936);
            g.fillRect(0, topY + 9 + highlight * (14 + bandGap), 132, 13 + bandGap);
            g.setColor(16755968);
            g.fillRect(0, topY + 22 + bandGap + highlight * (14 + bandGap), 132, 1);
        }
        String[] scoreStr = new String[]{"", "", "", "", ""};
        for (int i2 = 0; i2 < 5; i2++) {
            // Zero entries show as blank rather than as 0.
            if (scores[i2] > 0) {
                scoreStr[i2] = String.valueOf(scores[i2]);
            }
        }
        int bandY = topY + 1 + bandGap / 2;
        for (int i3 = 0; i3 < 5; i3++) {
            g.setClip(0, 0, 132, 176);
            g.setColor(0);
            UiUtil.drawBox(g, 16, bandY + 10, 10, 9);
            UiUtil.drawBox(g, 28, bandY + 10, 89, 9);
            MainCanvas.instance.font.drawString(g, String.valueOf(i3 + 1), 19, bandY + 12, 1);
            MainCanvas.instance.font.drawString(g, LanguageTable.getString(4), 32, bandY + 12, 1);
            MainCanvas.instance.font.drawStringAligned(g, String.valueOf(scoreStr[i3]), 113, bandY + 12, 1, 0, 2);
            bandY += 14 + bandGap;
        }
        UiUtil.drawBottomBorder(g, topY + 80 + UiUtil.panelHeight - 2);
    }

    public final void onKeyPressed(int key) {
        System.out.println("my exit from recordscreen");
        if (MainCanvas.instance.isBackKey(key)) {
            setScreen(MainCanvas.instance.menuScreen);
        }
    }
}
