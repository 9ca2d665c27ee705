/*
 * Draws a string into one transparent image by cutting glyphs out of a single sprite sheet. The
 * constructor first reads a text table that maps each character code to a rectangle on the sheet,
 * then loads the sheet. loadImage turns the string into codes, adds up the glyph widths and pixel
 * counts, copies each glyph's pixels side by side into one ARGB buffer and builds the image from
 * it. Any code missing from the table falls back to the glyph stored under 3F. loadImage is
 * synchronized because it reuses the codes, width and pixel-count fields on every call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font class
 */
public final class BitmapFont implements ImageLoader {

    /**
     * Maps an uppercase hex code string to {x, y, width, height} on the sheet.
     */
    private Hashtable glyphs = new Hashtable();
    private String[] codes;
    private int codeCount;
    private int pixelCount = 0;
    private int totalWidth = 0;
    private int lineHeight;
    private Image sheet;

    public BitmapFont(String resourcePath, String tablePath) {
        loadGlyphTable(tablePath);
        try {
            sheet = Image.createImage(resourcePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadGlyphTable(String tablePath) {
        StringBuffer table = new StringBuffer();
        try {
            InputStream is = getClass().getResourceAsStream(tablePath);
            byte[] buff = new byte[50000];
            int read;
            while ((read = is.read(buff)) != -1 ) {
                table.append(new String(buff, 0, read));
            }
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trimming and then adding one newline makes the last line end in '\n', so the loop
        // handles it too. A blank line in the middle has no ':' and throws
        // StringIndexOutOfBoundsException.
        String data = table.toString().trim() + "\n";
        while (data.indexOf('\n') != -1) {
            int idx = data.indexOf('\n');
            String line = data.substring(0, idx);
            data = data.substring(idx + 1);

            // Each line has the form code:x:y:width:height: and needs a colon after the height
            // too, because the height is read up to the next ':'. Example: 41:0:0:8:10: maps code
            // 41 to an 8x10 rectangle at the sheet's origin.
            String code = line.substring(0, line.indexOf(':'));
            line = line.substring(line.indexOf(':') + 1);

            int x = Integer.parseInt(line.substring(0, line.indexOf(':')));
            line = line.substring(line.indexOf(':') + 1);

            int y = Integer.parseInt(line.substring(0, line.indexOf(':')));
            line = line.substring(line.indexOf(':') + 1);

            int width = Integer.parseInt(line.substring(0, line.indexOf(':')));
            line = line.substring(line.indexOf(':') + 1);

            int height = Integer.parseInt(line.substring(0, line.indexOf(':')));

            glyphs.put(code, new int[]{x, y, width, height});
        }
    }

    public final synchronized Image loadImage(String str) {
        // string to codes
        int size = 0;
        // This first pass only counts glyphs: an entity that starts with &# takes five characters
        // and counts as one.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '&' && i + 1 < str.length() && str.charAt(i + 1) == '#') {
                size++;
                i += 4;
            } else {
                size++;
            }
        }
        codeCount = size;

        String[] _codes = new String[codeCount];
        int srcIx = 0;
        for (int dstIx = 0; dstIx < codeCount; dstIx++) {
            if (str.charAt(srcIx) == '&' && srcIx + 1 < str.length() && str.charAt(srcIx + 1) == '#') {
                // The form &#NNN keeps the three characters after &# as the key, and &#xHH keeps
                // the two characters after the x; both use up five characters.
                if (str.charAt(srcIx + 2) != 'x') {
                    _codes[dstIx] = str.substring(srcIx + 2, srcIx + 5).toUpperCase();
                    srcIx += 5;
                } else {
                    _codes[dstIx] = str.substring(srcIx + 3, srcIx + 5).toUpperCase();
                    srcIx += 5;
                }
            } else {
                // Plain characters become their uppercase hex value, so 'A' becomes 41 and '?'
                // becomes 3F.
                _codes[dstIx] = Integer.toHexString(str.charAt(srcIx)).toUpperCase();
                srcIx++;
            }
        }
        codes = _codes;

        int x = 0;
        int y = 0;
        totalWidth = 0;
        pixelCount = 0;
        for (int i = 0; i < codes.length; i++) {
            int[] coords = (int[]) glyphs.get(codes[i]);
            if (glyphs.get(codes[i]) == null) {
                coords = (int[]) glyphs.get("3F");
            }
            // totalWidth becomes the row width of the output, and pixelCount becomes the buffer
            // size.
            totalWidth += coords[2];
            pixelCount += coords[2] * coords[3];
        }
        int[] argb = new int[pixelCount];
        for (int i = 0; i < codes.length; i++) {
            int[] rect = (int[]) glyphs.get(codes[i]);
            if (glyphs.get(codes[i]) == null) {
                rect = (int[]) glyphs.get("3F"); // question mark glyph for unknown codes
            }
            Image tile = Image.createImage(sheet, rect[0], rect[1], rect[2], rect[3], Sprite.TRANS_NONE);
            int[] tmp = new int[tile.getWidth() * tile.getHeight()];
            tile.getRGB(tmp, 0, tile.getWidth(), 0, 0, tile.getWidth(), tile.getHeight());
            int dstIx = 0;
            // Glyph i starts at the sum of the widths of all glyphs before it, worked out again
            // for each glyph. Example: widths 8, 6 and 7 put the third glyph at column 14.
            for (int z = 0; z < i; z++) {
                int[] previous = (int[]) glyphs.get(codes[z]);
                if (previous == null) {
                    previous = (int[]) glyphs.get("3F");
                }
                dstIx += previous[2];
            }
            srcIx = 0;
            for (y = 0; y < rect[3]; y++) {
                for (x = 0; x < rect[2]; x++) {
                    argb[dstIx] = tmp[srcIx];
                    dstIx++;
                    srcIx++;
                }
                // Jumps to the same column on the next row of the combined image, whose rows are
                // totalWidth pixels wide.
                dstIx += totalWidth - rect[2];
            }
        }
        int[] first = (int[]) glyphs.get(codes[0]);
        if (first == null) {
            first = (int[]) glyphs.get("3F");
        }
        // The image height comes from the first glyph.
        lineHeight = first[3];
        // Passing true makes the buffer's alpha channel count, so transparent sheet pixels stay
        // transparent.
        return Image.createRGBImage(argb, totalWidth, lineHeight, true);
    }
}
