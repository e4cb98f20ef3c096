package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextDrawer {

    /**
     * Draws string wrapped at spaces and '\n', one font height per line starting at startline. It
     * stops once startline passes the clip bottom.
     */
    public static void drawWrapped(String string, Graphics g, int x, int startline,
    		int maxWidth, int anchor) {
    	
    	int clipY = g.getClipY();
    	int clipHeight = g.getClipHeight();
    	int lineStart = 0;
	int lineEnd = 0;
	Font font = g.getFont();
        
	while (string != null && string.length() > 0 && lineStart < string.length()) {
	    int searchFrom = lineStart;
           
	    while (lineEnd < string.length()) {
		int startIndex = lineEnd;

		// Candidate end is the next space at or after searchFrom, or the end of the string.
		if ((lineEnd = string.indexOf(' ', searchFrom)) == -1) {
		    lineEnd = string.length();
		}
                // A newline inside the candidate ends the line there. If even that part is too
                // wide, the line falls back to the last fitting word, or, with no word before it on
                // the line, the word is cut below like any other word wider than maxWidth.
                int newlineAt = string.substring(lineStart, lineEnd).indexOf('\n');
                int spaceAt = string.substring(lineStart,lineEnd).indexOf(' ');
                if(newlineAt!= -1 && (startIndex > lineStart || font.substringWidth(string, lineStart, newlineAt) <= maxWidth)){
                    lineEnd = lineStart + newlineAt;
                    if(font.substringWidth(string, lineStart, lineEnd - lineStart) > maxWidth){
                        lineEnd = startIndex;
                    }
                    break;
                }
		if (font.substringWidth(string, lineStart, lineEnd - lineStart) <= maxWidth) {
		    searchFrom = lineEnd + 1;

		} else {
		    // A space inside the candidate means an earlier word already fit, so the line breaks
		    // before this word.
		    if (spaceAt != -1) {
                        lineEnd = startIndex;
			break;
                    }
                    else{
                        // a single word wider than maxWidth is cut where it stops fitting
                        int i;
			for (i = 1; font.substringWidth(string, lineStart, i) < maxWidth;){
                            i++;
                        }
			// Keeps the characters up to the last one that stayed narrower than maxWidth.
			lineEnd = lineStart + i - 1;

			if (anchor == (Graphics.HCENTER | Graphics.VCENTER) || anchor == Graphics.HCENTER) {
			    // Centred inside maxWidth from x=10 with TOP|LEFT (20). For example, maxWidth 200
			    // and a 120-wide line give x = 10 + 40 = 50.
			    g.drawSubstring(string, lineStart, lineEnd - lineStart, 10 + (maxWidth - font.substringWidth(string, lineStart, lineEnd - lineStart) >> 1), startline, 20);
			    // After the first centred line, anchor takes a value the check above still
			    // accepts, so later lines stay centred.
			    anchor = Graphics.HCENTER | Graphics.VCENTER;

			} else {
				g.drawSubstring(string, lineStart, lineEnd - lineStart, 10, startline, anchor);
			}

			startline += font.getHeight();
			searchFrom = lineStart = lineEnd;
		    }
		}
	    }
		
		if (anchor == (Graphics.HCENTER | Graphics.VCENTER) || anchor == Graphics.HCENTER) {
		    g.drawSubstring(string, lineStart, lineEnd - lineStart, 10 + (maxWidth - font.substringWidth(string, lineStart, lineEnd - lineStart) >> 1), startline, 20);
		    anchor = Graphics.HCENTER | Graphics.VCENTER;
		} else {
			g.drawSubstring(string, lineStart, lineEnd - lineStart, 10, startline, anchor);
		}

		// Skips the space or newline that ended the line.
		lineStart = lineEnd + 1;
		startline += font.getHeight();
		
		if (startline > clipY + clipHeight) {
			break;
		}
	}
        
		
    }

	private static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	public static Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);

	private static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_LARGE);

	static {
		smallBoldFont.getHeight();
		mediumFont.getHeight();
		normalFont.getHeight();
		boldFont.getHeight();
	}
}
