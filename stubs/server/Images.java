// Stand-in for the game server: the images the app asks for with op 63 (card sheets, avatars, gifts, uploads).

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class Images {
    private Images() {
    }

    /**
     * Login resource items {type, image id, data[0] or -1 for none}, the sheets Tile.loadImages and the card tables
     * fetch with op 63 kind 9: 6 rank glyphs of black suits (13 frames), 7 rank glyphs of red suits, 8 big suit
     * pips (4 frames), 9 small suit pips, 10 J/Q/K pictures (3 frames), 12 card back (data 0 = big card, 1 =
     * compact), 13 the back Liêng and Xì tố draw, 14 the back Binh draws. Card rows are 3..10, J, Q, K, A, 2;
     * suit columns 0, 1 black, 2, 3 red.
     */
    static final int[][] RESOURCES = {{6, 9006, -1}, {7, 9007, -1}, {8, 9008, -1}, {9, 9009, -1}, {10, 9010, -1},
        {12, 9012, 0}, {12, 9112, 1}, {13, 9013, -1}, {14, 9014, -1}};
    static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};

    /**
     * op 63 {i id, b kind, s width, s height} -> 4143 {i id, b kind, s x, s y, i length, image bytes}. x and y of a
     * photo shown whole (kind 4) are its likes and comments (ImageViewer); an upload is sent as it came unless it
     * is larger than the box asked for, then scaled down to fit it.
     */
    static void serve(GameServer.In in, GameServer.Reply r) {
        int id = in.i();
        int kind = in.b();
        int w = in.s();
        int h = in.s();
        byte[] image = World.images.get(id);
        image = image == null ? png(draw(id, w, h)) : fit(image, w, h);
        int x = kind == 4 ? Social.likes(id) : w;
        int y = kind == 4 ? Social.commentCount(id) : h;
        r.add(4143, new GameServer.Out().i(id).b(kind).s(x).s(y).i(image.length).raw(image));
    }

    static byte[] fit(byte[] data, int w, int h) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null || w <= 0 || h <= 0 || img.getWidth() <= w && img.getHeight() <= h) {
                return data;
            }
            double s = Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
            BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * s)), Math.max(1, (int) (img.getHeight() * s)),
                BufferedImage.TYPE_INT_RGB);
            Graphics2D g = graphics(small);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            g.dispose();
            return png(small);
        } catch (IOException e) {
            return data;
        }
    }

    static BufferedImage draw(int id, int w, int h) {
        switch (id) {
            case 9006:
            case 9007:
                return ranks(id == 9007 ? Color.RED : Color.BLACK);
            case 9008:
                return pips(11);
            case 9009:
                return pips(7);
            case 9010:
                return faces();
            case 9012:
                return back(54, 72);
            case 9112:
            case 9013:
            case 9014:
                return back(32, 44);
            default:
                return picture(id, w <= 0 ? 40 : Math.min(w, 400), h <= 0 ? 40 : Math.min(h, 400));
        }
    }

    static BufferedImage ranks(Color color) {
        BufferedImage img = new BufferedImage(13 * 8, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(color);
        for (int i = 0; i < RANKS.length; i++) {
            text(g, RANKS[i], i * 8, 9, 8, RANKS[i].length() > 1 ? 7 : 10);
        }
        g.dispose();
        return img;
    }

    static BufferedImage pips(int size) {
        BufferedImage img = new BufferedImage(4 * size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        for (int suit = 0; suit < 4; suit++) {
            suit(g, suit, suit * size, 0, size);
        }
        g.dispose();
        return img;
    }

    /** 0 spade, 1 club (black), 2 diamond, 3 heart (red), in a size x size cell at (x, y) */
    static void suit(Graphics2D g, int suit, int x, int y, int s) {
        g.setColor(suit < 2 ? Color.BLACK : Color.RED);
        int c = x + s / 2;
        int r = Math.max(2, s * 3 / 10);
        switch (suit) {
            case 0:
                g.fillPolygon(new Polygon(new int[]{c, x, x + s}, new int[]{y, y + s * 6 / 10, y + s * 6 / 10}, 3));
                g.fillOval(x, y + s * 3 / 10, r * 2 - 1, r * 2 - 1);
                g.fillOval(x + s - r * 2 + 1, y + s * 3 / 10, r * 2 - 1, r * 2 - 1);
                g.fillRect(c - 1, y + s / 2, 2, s / 2);
                break;
            case 1:
                g.fillOval(c - r, y, r * 2, r * 2);
                g.fillOval(x, y + s / 3, r * 2, r * 2);
                g.fillOval(x + s - r * 2, y + s / 3, r * 2, r * 2);
                g.fillRect(c - 1, y + s / 2, 2, s / 2);
                break;
            case 2:
                g.fillPolygon(new Polygon(new int[]{c, x + s - 1, c, x}, new int[]{y, y + s / 2, y + s - 1, y + s / 2}, 4));
                break;
            default:
                g.fillOval(x, y, r * 2, r * 2);
                g.fillOval(x + s - r * 2, y, r * 2, r * 2);
                g.fillPolygon(new Polygon(new int[]{x, x + s, c}, new int[]{y + r, y + r, y + s}, 3));
        }
    }

    static BufferedImage faces() {
        BufferedImage img = new BufferedImage(3 * 36, 58, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        String[] names = {"J", "Q", "K"};
        Color[] colors = {new Color(0x3060C0), new Color(0xC03060), new Color(0xC09020)};
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[i]);
            g.fillRoundRect(i * 36 + 2, 2, 32, 54, 6, 6);
            g.setColor(Color.WHITE);
            text(g, names[i], i * 36 + 2, 40, 28, 32);
        }
        g.dispose();
        return img;
    }

    static BufferedImage back(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(Color.WHITE);
        g.fillRoundRect(0, 0, w - 1, h - 1, 6, 6);
        g.setColor(new Color(0x1E4FA0));
        g.fillRoundRect(2, 2, w - 5, h - 5, 5, 5);
        g.setColor(new Color(0x6F9BE0));
        g.setStroke(new BasicStroke(1));
        for (int d = -h; d < w; d += 5) {
            g.drawLine(d, 0, d + h, h);
        }
        g.setColor(Color.BLACK);
        g.drawRoundRect(0, 0, w - 1, h - 1, 6, 6);
        g.dispose();
        return img;
    }

    /** Avatars, gifts and anything else: a coloured tile with its id, the colour following the id. */
    static BufferedImage picture(int id, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.55f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, h / 8, d, d);
        g.fillRoundRect(w / 6, h / 8 + d, w * 2 / 3, h, d / 2, d / 2);
        g.setColor(Color.DARK_GRAY);
        text(g, String.valueOf(id), 0, h - 2, w, Math.max(8, h / 4));
        g.dispose();
        return img;
    }

    static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /** Text centred in [x, x + width) on baseline y; without fonts on the machine the glyph is simply left out. */
    static void text(Graphics2D g, String s, int x, int y, int width, int size) {
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            int sw = g.getFontMetrics().stringWidth(s);
            g.drawString(s, x + (width - sw) / 2, y);
        } catch (RuntimeException | Error e) {
            // no font renderer here
        }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
