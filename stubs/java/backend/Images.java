// Stands in for the app's backend service: the pictures it hands out (captcha images, QR-style
// code pictures, placeholder logos and news images), drawn as PNGs without any font files.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class Images {

    /** The characters a captcha draws from: no 0/O, 1/I. */
    static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private static final Map<Character, String[]> GLYPHS = new HashMap<>();

    static {
        glyph('2', " ### |#   #|    #|   # |  #  | #   |#####");
        glyph('3', "#####|   # |  #  |   # |    #|#   #| ### ");
        glyph('4', "   # |  ## | # # |#  # |#####|   # |   # ");
        glyph('5', "#####|#    |#### |    #|    #|#   #| ### ");
        glyph('6', "  ## | #   |#    |#### |#   #|#   #| ### ");
        glyph('7', "#####|    #|   # |  #  | #   | #   | #   ");
        glyph('8', " ### |#   #|#   #| ### |#   #|#   #| ### ");
        glyph('9', " ### |#   #|#   #| ####|    #|   # | ##  ");
        glyph('A', " ### |#   #|#   #|#####|#   #|#   #|#   #");
        glyph('B', "#### |#   #|#   #|#### |#   #|#   #|#### ");
        glyph('C', " ### |#   #|#    |#    |#    |#   #| ### ");
        glyph('D', "###  |#  # |#   #|#   #|#   #|#  # |###  ");
        glyph('E', "#####|#    |#    |#### |#    |#    |#####");
        glyph('F', "#####|#    |#    |#### |#    |#    |#    ");
        glyph('G', " ### |#   #|#    |# ###|#   #|#   #| ####");
        glyph('H', "#   #|#   #|#   #|#####|#   #|#   #|#   #");
        glyph('J', "  ###|   # |   # |   # |   # |#  # | ##  ");
        glyph('K', "#   #|#  # |# #  |##   |# #  |#  # |#   #");
        glyph('L', "#    |#    |#    |#    |#    |#    |#####");
        glyph('M', "#   #|## ##|# # #|# # #|#   #|#   #|#   #");
        glyph('N', "#   #|#   #|##  #|# # #|#  ##|#   #|#   #");
        glyph('P', "#### |#   #|#   #|#### |#    |#    |#    ");
        glyph('Q', " ### |#   #|#   #|#   #|# # #|#  # | ## #");
        glyph('R', "#### |#   #|#   #|#### |# #  |#  # |#   #");
        glyph('S', " ####|#    |#    | ### |    #|    #|#### ");
        glyph('T', "#####|  #  |  #  |  #  |  #  |  #  |  #  ");
        glyph('U', "#   #|#   #|#   #|#   #|#   #|#   #| ### ");
        glyph('V', "#   #|#   #|#   #|#   #|#   #| # # |  #  ");
        glyph('W', "#   #|#   #|#   #|# # #|# # #|# # #| # # ");
        glyph('X', "#   #|#   #| # # |  #  | # # |#   #|#   #");
        glyph('Y', "#   #|#   #| # # |  #  |  #  |  #  |  #  ");
        glyph('Z', "#####|    #|   # |  #  | #   |#    |#####");
    }

    private static void glyph(char c, String rows) {
        GLYPHS.put(c, rows.split("\\|"));
    }

    private Images() {
    }

    /** A 120x40 captcha with the text drawn in blocks, some jitter and noise lines. */
    static byte[] captcha(String text, Random rnd) {
        int w = 120;
        int h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235 + rnd.nextInt(20), 235 + rnd.nextInt(20), 235 + rnd.nextInt(20)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(150 + rnd.nextInt(100), 150 + rnd.nextInt(100), 150 + rnd.nextInt(100)));
            g.fillRect(rnd.nextInt(w), rnd.nextInt(h), 2, 2);
        }
        int scale = 4;
        for (int i = 0; i < text.length(); i++) {
            String[] rows = GLYPHS.get(text.charAt(i));
            if (rows == null) {
                continue;
            }
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
            int x0 = 8 + i * 27 + rnd.nextInt(5);
            int y0 = 3 + rnd.nextInt(6);
            for (int y = 0; y < rows.length; y++) {
                int shift = (y * (rnd.nextInt(3) - 1)) / 3;
                for (int x = 0; x < rows[y].length(); x++) {
                    if (rows[y].charAt(x) == '#') {
                        g.fillRect(x0 + x * scale + shift, y0 + y * scale, scale, scale);
                    }
                }
            }
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        g.dispose();
        return png(img);
    }

    /** A QR-style picture of the text: finder squares in three corners, modules from its hash. */
    static byte[] codeGrid(String text) {
        int n = 25;
        int cell = 8;
        int margin = 2 * cell;
        byte[] bits = Store.sha256(text);
        byte[] more = Store.sha256(text + "#");
        byte[] pool = new byte[bits.length + more.length];
        System.arraycopy(bits, 0, pool, 0, bits.length);
        System.arraycopy(more, 0, pool, bits.length, more.length);
        BufferedImage img = new BufferedImage(n * cell + 2 * margin, n * cell + 2 * margin, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        int k = 0;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean dark;
                int fx = finder(x, y, n);
                if (fx >= 0) {
                    dark = fx == 1;
                } else {
                    int bit = k++ % (pool.length * 8);
                    dark = ((pool[bit / 8] >> (bit % 8)) & 1) == 1;
                }
                if (dark) {
                    g.fillRect(margin + x * cell, margin + y * cell, cell, cell);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    // 1 dark, 0 light inside a finder area (with its white border), -1 outside
    private static int finder(int x, int y, int n) {
        int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
        for (int[] c : corners) {
            int dx = x - c[0];
            int dy = y - c[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    return 0;
                }
                boolean ring = dx == 0 || dy == 0 || dx == 6 || dy == 6;
                boolean core = dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                return ring || core ? 1 : 0;
            }
        }
        return -1;
    }

    /** A 240x160 placeholder in colours taken from the name. */
    static byte[] tile(String name) {
        byte[] h = Store.sha256(name);
        int w = 240;
        int ht = 160;
        BufferedImage img = new BufferedImage(w, ht, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = new Color(h[0] & 0xff, h[1] & 0xff, h[2] & 0xff);
        g.setColor(base);
        g.fillRect(0, 0, w, ht);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(h[3 + i * 3] & 0xff, h[4 + i * 3] & 0xff, h[5 + i * 3] & 0xff, 160));
            int size = 30 + (h[16 + i] & 0x3f);
            g.fillOval((h[20 + i] & 0xff) % w - size / 2, (h[24 + i] & 0xff) % ht - size / 2, size, size);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
