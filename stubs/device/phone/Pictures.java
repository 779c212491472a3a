// Stand-in pictures for the stand-in phone: what its camera "sees" and the photos its file system starts with.
// A plain scene drawn here (sky, sun, hills, a caption), no real photo.
package phone;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {
    private Pictures() {
    }

    /** A w x h scene; sun is where the sun stands across the sky (0..1), hue tints the sky. */
    static BufferedImage scene(int w, int h, float sun, float hue, String caption) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.6f, 0.8f), 0, h * 2 / 3,
                Color.getHSBColor(hue, 0.2f, 1f)));
        g.fillRect(0, 0, w, h);
        int r = Math.max(4, h / 8);
        g.setColor(new Color(255, 210, 60));
        g.fillOval((int) (sun * (w - 2 * r)), h / 6, 2 * r, 2 * r);
        g.setColor(new Color(60, 140, 60));
        g.fillOval(-w / 4, h * 3 / 5, w, h);
        g.setColor(new Color(40, 110, 50));
        g.fillOval(w / 3, h * 2 / 3, w, h);
        if (caption != null) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, h / 10)));
            g.setColor(Color.WHITE);
            g.drawString(caption, 4, h - 5);
        }
        g.dispose();
        return image;
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
