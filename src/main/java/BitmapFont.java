/*
 * Draws proportional bitmap text from a FrameSheet, one frame per character. drawChar and
 * charWidth map characters to frames the same way. Codes up to 160 subtract charBase, with lower
 * case folded onto capitals. Codes above 160 go through glyphIndex, and space or control codes
 * advance a fixed 2 pixels. drawText and drawTextUntilWrapped walk a string: they draw inside a
 * vertical window and only measure outside it, so the x or y they return is right either way.
 * setup must run before any drawing or measuring.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

  /**
   * Holds the glyph image and frame sizes; its frameHeight is the line height used by every layout
   * method.
   */
  public FrameSheet glyphs = new FrameSheet();
  public int charBase;

  public final void setup(Image image, char base, short[] frameData) {
    this.charBase = base;
    this.glyphs.setup(image, frameData);
  }

  /**
   * Draws one character with its top two pixels above y and returns its advance in pixels, without
   * spacing. bgColor -1 skips the backing box; any other colour fills a box one pixel larger on
   * each side before the glyph.
   */
  public final int drawChar(Graphics g, char c, int x, int y, int bgColor) {
    int width;
    if(c != 32 && c <= 160) {
      // Map char to frame index (lower case letters share the upper case glyphs)
      int idx = c - this.charBase;
      // Lower case a-z (97-122) shift down 32 more to reuse the capital frames; if charBase were
      // 32, both 'A' and 'a' map to frame 33.
      if(c > 96 && c < 123) {
        idx -= 32;
      }

      // Tilde returns before anything is drawn, so it is never rendered and only advances 2
      // pixels.
      if(c == 126) {
        return 2;
      }

      // Get frame width
      width = this.glyphs.getFrameWidth(idx);
      if(bgColor != -1) {
        g.setClip(0, 0, 132, 176);
        g.setColor(bgColor);
        g.fillRect(x - 1, y - 1 - 2, width + 2, this.glyphs.frameHeight + 2);
      }

      // A zero-width frame may still get a box, but its glyph is skipped.
      if(width > 0) {
        this.glyphs.drawFrame(g, x, y - 2, idx);
      }
    } else if(c > 160) {
      // Extended glyph mapping (accented chars -> index in custom mapping)
      int frame = glyphIndex(c);
      // Extended codes ignore charBase and use absolute frame numbers; here the glyph is drawn
      // even at width 0.
      width = this.glyphs.getFrameWidth(frame);
      if(bgColor != -1) {
        g.setClip(0, 0, 132, 352);
        g.setColor(bgColor);
        g.fillRect(x - 1, y - 1 - 1, width + 2, this.glyphs.frameHeight + 2);
      }

      this.glyphs.drawFrame(g, x, y - 2, frame);
    } else {
      // Space lands here and advances 2 pixels without drawing.
      width = 2;
    }

    return width;
  }

  /**
   * Maps a character to a glyph frame index for extended character set.
   */
  private int glyphIndex(char c) {
    int idx = 0;
    // Each case gives an absolute frame written as n - 94 + 64, so n = 94 (Ä) is frame 64 and é is
    // 100 - 94 + 64 = 70. Letters sharing a case label share one frame.
    switch (c) {
      case 0xA1: { // ¡
        idx = 115 - 94 + 64;
        break;
      }
      case 0xA9: { // ©
        idx = 120 - 94 + 64;
        break;
      }
      case 0xB0: { // °
        idx = 122 - 94 + 64;
        break;
      }
      case 0xBA: { // º
        idx = 123 - 94 + 64;
        break;
      }
      case 0xBF: { // ¿
        idx = 124 - 94 + 64;
        break;
      }
      case 0xC0: { // À
        idx = 97 - 94 + 64;
        break;
      }
      case 0xC1: { // Á
        idx = 103 - 94 + 64;
        break;
      }
      case 0xC4: { // Ä
        idx = 94 - 94 + 64;
        break;
      }
      case 0xC8: // È
      case 0xE8: { // è
        idx = 101 - 94 + 64;
        break;
      }
      case 0xC9: // É
      case 0xE9: { // é
        idx = 100 - 94 + 64;
        break;
      }
      case 0xCC: { // Ì
        idx = 98 - 94 + 64;
        break;
      }
      case 0xCD: // Í
      case 0xED: { // í
        idx = 118 - 94 + 64;
        break;
      }
      case 0xCE: // Î
      case 0xEE: { // î
        idx = 135 - 94 + 64;
        break;
      }
      case 0xD3: // Ó
      case 0xF3: { // ó
        idx = 102 - 94 + 64;
        break;
      }
      case 0xD6: { // Ö
        idx = 96 - 94 + 64;
        break;
      }
      case 0xD9: // Ù
      case 0xF9: { // ù
        idx = 99 - 94 + 64;
        break;
      }
      case 0xDA: { // Ú
        idx = 104 - 94 + 64;
        break;
      }
      case 0xDC: { // Ü
        idx = 95 - 94 + 64;
        break;
      }
      case 0xDD: // Ý
      case 0xFD: { // ý
        idx = 131 - 94 + 64;
        break;
      }
      case 0xDF: { // ß
        idx = 121 - 94 + 64;
        break;
      }
      case 0xE0: { // à
        idx = 109 - 94 + 64;
        break;
      }
      case 0xE1: { // á
        idx = 117 - 94 + 64;
        break;
      }
      case 0xE4: { // ä
        idx = 106 - 94 + 64;
        break;
      }
      case 0xE7: { // ç
        idx = 112 - 94 + 64;
        break;
      }
      case 0xEA: { // ê
        idx = 111 - 94 + 64;
        break;
      }
      case 0xEF: { // ï
        idx = 134 - 94 + 64;
        break;
      }
      case 0xF1: { // ñ
        idx = 119 - 94 + 64;
        break;
      }
      case 0xF2: { // ò
        idx = 116 - 94 + 64;
        break;
      }
      case 0xF4: { // ô
        idx = 113 - 94 + 64;
        break;
      }
      case 0xF6: { // ö
        idx = 107 - 94 + 64;
        break;
      }
      case 0xFA: { // ú
        idx = 114 - 94 + 64;
        break;
      }
      case 0xFB: { // û
        idx = 136 - 94 + 64;
        break;
      }
      case 0xFC: { // ü
        idx = 105 - 94 + 64;
        break;
      }
      case 0x010C: // Č
      case 0x010D: { // č
        idx = 126 - 94 + 64;
        break;
      }
      case 0x010E: // Ď
      case 0x010F: { // ď
        idx = 132 - 94 + 64;
        break;
      }
      case 0x011A: // Ě
      case 0x011B: { // ě
        idx = 128 - 94 + 64;
        break;
      }
      case 0x0158: // Ř
      case 0x0159: { // ř
        idx = 127 - 94 + 64;
        break;
      }
      case 0x0160: // Š
      case 0x0161: { // š
        idx = 133 - 94 + 64;
        break;
      }
      case 0x016E: // Ů
      case 0x016F: { // ů
        idx = 129 - 94 + 64;
        break;
      }
      case 0x017D: // Ž
      case 0x017E: { // ž
        idx = 130 - 94 + 64;
        break;
      }
      case 0x201E: { // „
        idx = 125 - 94 + 64;
        break;
      }
      default: {
        // Any unmapped code falls back to frame 120.
        idx = 120;
        break;
      }
    }
    return idx;
  }

  public final int drawString(Graphics g, String s, int x, int y, int spacing) {
    return this.drawText(g, s, x, y, spacing, 0, 0, -1, 0, 176);
  }

  public final int drawStringAligned(Graphics g, String s, int x, int y, int spacing, int len, int alignMode) {
    return this.drawText(g, s, x, y, spacing, len, alignMode, -1, 0, 176);
  }

  /**
   * Returns the x just past the last character, including its trailing spacing. len of 0 or less,
   * or longer than txt, means the whole string. The clip is reset to the full 132x176 area first.
   */
  public final int drawText(Graphics g, String txt, int x, int y, int spacing, int len, int alignMode, int color, int minY, int maxY) {
    g.setClip(0, 0, 132, 176);
    int startX = x;
    if(txt != null) {
      // choose string length
      int actualLen = (len <= 0 || len > txt.length()) ? txt.length() : len;
      // Mode 1 centres on x and mode 2 right-aligns at x; mode 0 and any other value leave x as
      // the left edge. Example: width 40, x 66, mode 1 gives startX 46.
      switch(alignMode) {
        case 0:
          break;
        case 1:
          startX = x - (this.stringWidth(txt, spacing, actualLen) >> 1);
          break;
        case 2:
          startX = x - this.stringWidth(txt, spacing, actualLen);
          break;
      }

      // Drawn only when y is below minY and a whole line still fits above maxY; otherwise the loop
      // only measures, so the returned x matches a drawn line.
      if(y > minY && y <= maxY - this.getLineHeight()) {
        // draw chars
        for(int i = 0; i < actualLen; i++) {
          char ch = txt.charAt(i);
          int adv = this.drawChar(g, ch, startX, y, color) + spacing;
          startX += adv;
        }
      } else {
        // don't draw, just advance positions
        for(int i = 0; i < actualLen; i++) {
          char ch = txt.charAt(i);
          int w = this.charWidth(ch);
          startX += w + spacing;
        }
      }
    }

    return startX;
  }

  public final int drawTextUntil(Graphics g, String s, char stopChar, int baseX, int baseY, int spacing, int lineGap, int maxChars) {
    return this.drawTextUntilWrapped(g, s, stopChar, baseX, baseY, spacing, lineGap, maxChars, 0, 176);
  }

  /**
   * Returns the y just below the last line. maxChars limits the number of characters read; 0
   * means the whole string.
   */
  public final int drawTextUntilWrapped(Graphics g, String s, char stopChar, int baseX, int baseY, int spacing, int lineGap, int maxChars, int minY, int maxY) {
    // Draw text lines separated by stopChar, stopping once past maxY - lineHeight
    int curX = baseX;
    int curY = baseY;
    int startX = baseX;
    g.setClip(0, 0, 132, 176);
    if(s != null) {
      int totalChars = (maxChars <= 0 || maxChars > s.length()) ? s.length() : maxChars;
      for(int i = 0; i < totalChars; i++) {
        char ch = s.charAt(i);
        // stopChar breaks the line: x returns to baseX and y moves by lineHeight + lineGap. With
        // lineHeight 8 and lineGap 1, lines from baseY 24 sit at 33 and 42.
        if(ch == stopChar) {
          // newline
          startX = baseX;
          curX = startX;
          curY = curY + this.getLineHeight() + lineGap;
          // Reading stops once the next line would not fit above maxY.
          if(curY > maxY - this.getLineHeight()) {
            break;
          }
        } else {
          // draw char if within visible region, else only advance
          if(curY > minY) {
            // Only minY is tested per character; lines at or above it are measured, not drawn.
            int advance = this.drawChar(g, ch, curX, curY, -1) + spacing;
            curX += advance;
          } else {
            int advance = this.charWidth(ch) + spacing;
            curX += advance;
          }
        }
      }
    }

    // Adds one lineHeight to give the y below the last line, e.g. 33 + 8 = 41 after two lines.
    return curY + this.getLineHeight();
  }

  /**
   * Mirrors the drawChar mapping so measured and drawn advances agree; space returns 2.
   */
  public final int charWidth(char c) {
    int width = 2;
    if(c != 32 && c <= 160) {
      int idx = c - this.charBase;
      if(c > 96 && c < 123) {
        idx -= 32;
      }

      // Tilde advances 2, as drawChar draws it.
      width = c == 126 ? 2 : this.glyphs.getFrameWidth(idx);
    } else if(c > 160) {
      int idx = glyphIndex(c);
      width = this.glyphs.getFrameWidth(idx);
    }

    return width;
  }

  /**
   * Adds charWidth plus spacing for each character, including after the last: widths 5 and 6 with
   * spacing 1 give 13. len 0 means the whole string; a nonzero len must not exceed s.length().
   */
  public final int stringWidth(String s, int spacing, int len) {
    int width = 0;
    if(len == 0) {
      len = s.length();
    }

    if(s != null) {
      for(int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        int w = this.charWidth(ch);
        width += w + spacing;
      }
    }

    return width;
  }

  public final int getLineHeight() {
    return this.glyphs.frameHeight;
  }
}
