/*
 * Draws strings of digits from five preloaded PNG glyph strips, one strip per style, with the
 * slashed style also drawing '/'. Each draw method keeps only characters found in its glyph set
 * and maps each one to an index. It narrows the clip to one glyph cell, draws the whole strip
 * shifted left so that only the wanted glyph shows, and then advances x by that glyph's width from
 * a table. The constructor must finish before any draw call, because it builds the tables and
 * loads the strips those calls read. Every draw call restores the caller's clip when it returns.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {
    private Image fontImages[];
    /**
     * Strips indexed 0 top, 1 mid, 2 low, 3 alt and 4 slashed; in each strip the glyphs lie side
     * by side, one cell width apart, in the order of the matching glyph set string.
     */
    private Image numberImages[];
    private String digits;
    private String digitsWithSlash;
    /**
     * Each width table has one row, read as [0][glyph]; the draw loops add 1 to the entry to get
     * the pen advance.
     */
    private byte topWidths[][];
    private byte midWidths[][];
    private byte lowWidths[][];
    private byte slashedWidths[][];
    /**
     * Each clip size pair holds the cell width, which is also the glyph stride within the strip,
     * at [0] and the cell height at [1].
     */
    private byte topClipSize[];
    private byte midClipSize[];
    private byte lowClipSize[];
    private byte slashedClipSize[];

    public DigitRenderer() {
        digits = "0123456789";
        digitsWithSlash = "0123456789/";
        topWidths = (new byte[][]{
                {
                        14, 9, 11, 11, 11, 9, 11, 11, 11, 11
                }
        });
        midWidths = (new byte[][]{
                {
                        23, 17, 22, 24, 22, 22, 21, 18, 25, 22
                }
        });
        lowWidths = (new byte[][]{
                {
                        18, 18, 18, 18, 18, 18, 18, 18, 18, 18
                }
        });
        slashedWidths = (new byte[][]{
                {
                        13, 8, 11, 11, 10, 10, 11, 10, 11, 11, 11
                }
        });
        topClipSize = (new byte[]{
                14, 14
        });
        midClipSize = (new byte[]{
                25, 27
        });
        lowClipSize = (new byte[]{
                18, 19
        });
        slashedClipSize = (new byte[]{
                14, 14
        });
        // A failed load ends the try block silently, so that strip and every later one stay null.
        try {
            fontImages = new Image[1];
            fontImages[0] = Image.createImage("/res/drawstring/font0.png");
            numberImages = new Image[5];
            numberImages[0] = Image.createImage("/res/drawstring/number0.png");
            numberImages[1] = Image.createImage("/res/drawstring/number1.png");
            numberImages[2] = Image.createImage("/res/drawstring/number2.png");
            numberImages[3] = Image.createImage("/res/drawstring/number3.png");
            numberImages[4] = Image.createImage("/res/drawstring/number4.png");
        } catch (Exception e) {
        }
    }

    /**
     * Example: "42" from x = 50 clips 14x14 at (50, 10) and draws strip 0 at 50 - 4*14 = -6, then
     * advances by 11 + 1 to x = 62 for the '2'.
     */
    public final void drawTopDigits(String digits, Graphics g, int x, int y, int i, int j) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        // Characters missing from the digit set draw nothing and do not move x, so "1,5" prints as
        // "15".
        for (byte charIndex = 0; charIndex < digits.length(); charIndex++) {
            int glyph;
            if ((glyph = this.digits.indexOf(digits.charAt(charIndex))) >= 0) {
                // clipRect intersects with the current clip rather than replacing it, so the clip
                // is restored after each character; otherwise the next cell would be cut down to
                // its overlap with this one.
                g.clipRect(x, 10, topClipSize[0], topClipSize[1]);
                // Anchor 20 is TOP|LEFT, so the strip's left edge sits one glyph-stride multiple
                // left of the cell and the wanted glyph lands inside it.
                g.drawImage(numberImages[0], x - glyph * topClipSize[0], 10, 20);
                x += topWidths[0][glyph] + 1;
            }
            g.setClip(clipX, clipY, width, height);
        }
        g.setClip(clipX, clipY, width, height);
        return;
    }

    public final void drawMidDigits(String digits, Graphics g, int x, int y, int i, int j) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        for (byte charIndex = 0; charIndex < digits.length(); charIndex++) {
            int glyph;
            if ((glyph = this.digits.indexOf(digits.charAt(charIndex))) >= 0) {
                g.clipRect(x, y, midClipSize[0], midClipSize[1]);
                // Example: '8' at x = 10 clips 25x27 at (10, y), draws strip 1 at 10 - 200 = -190,
                // and moves x to 10 + 25 + 1 = 36.
                g.drawImage(numberImages[1], x - glyph * midClipSize[0], y, 20);
                x += midWidths[0][glyph] + 1;
            }
            g.setClip(clipX, clipY, width, height);
        }
        g.setClip(clipX, clipY, width, height);
        return;
    }

    /**
     * Uses the y argument, with a uniform advance of 19 per digit.
     */
    public final void drawLowDigits(String digits, Graphics g, int x, int y, int i, int j) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        for (byte charIndex = 0; charIndex < digits.length(); charIndex++) {
            int glyph;
            if ((glyph = this.digits.indexOf(digits.charAt(charIndex))) >= 0) {
                g.clipRect(x, y, lowClipSize[0], lowClipSize[1]);
                g.drawImage(numberImages[2], x - glyph * lowClipSize[0], y, 20);
                x += lowWidths[0][glyph] + 1;
            }
            g.setClip(clipX, clipY, width, height);
        }
        g.setClip(clipX, clipY, width, height);
        return;
    }

    public final void drawAltDigits(String digits, Graphics g, int x, int y, int i, int j) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        for (byte charIndex = 0; charIndex < digits.length(); charIndex++) {
            int glyph;
            if ((glyph = this.digits.indexOf(digits.charAt(charIndex))) >= 0) {
                // Shares the low style's cell size and widths but reads strip 3, so the two styles
                // differ only in their artwork.
                g.clipRect(x, y, lowClipSize[0], lowClipSize[1]);
                g.drawImage(numberImages[3], x - glyph * lowClipSize[0], y, 20);
                x += lowWidths[0][glyph] + 1;
            }
            g.setClip(clipX, clipY, width, height);
        }
        g.setClip(clipX, clipY, width, height);
        return;
    }

    public final void drawSlashedDigits(String digits, Graphics g, int x, int y, int i, int l) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        for (byte charIndex = 0; charIndex < digits.length(); charIndex++) {
            int glyph;
            // The set includes '/', which maps to glyph 10; slashedWidths therefore holds 11
            // entries, and '/' advances x by 11 + 1.
            if ((glyph = digitsWithSlash.indexOf(digits.charAt(charIndex))) >= 0) {
                g.clipRect(x, 10, slashedClipSize[0], slashedClipSize[1]);
                g.drawImage(numberImages[4], x - glyph * slashedClipSize[0], 10, 20);
                x += slashedWidths[0][glyph] + 1;
            }
            g.setClip(clipX, clipY, width, height);
        }
        g.setClip(clipX, clipY, width, height);
        return;
    }
}
