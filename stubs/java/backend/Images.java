// Stands in for the app's backend service: the pictures it hands out (captcha images, QR
// codes, placeholder logos and news images), drawn as PNGs without any font files.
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

    /** A QR code of the text, 8 pixels a module, drawn by zxing's QRCodeWriter. */
    static byte[] qrCode(String text) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int cell = 8;
        BufferedImage img = new BufferedImage(m.getWidth() * cell, m.getHeight() * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    g.fillRect(x * cell, y * cell, cell, cell);
                }
            }
        }
        g.dispose();
        return png(img);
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
