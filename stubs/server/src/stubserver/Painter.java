// Stand-in for the app's backend, which can't be had: the "AI painter" is a plain renderer that
// draws PNGs headless (gradient + soft discs), coloured from the request's words by a hash, or for
// the image jobs (convert / imgmax / imgacg) from the average colour of the source image.
// It also draws the posters, model swatches and avatars the stand-in's answers point at.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

class Painter {
    /** The finished job's picture, drawn once. */
    static byte[] render(StubServer.Job job) {
        synchronized (job) {
            if (job.png == null) {
                JsonObject r = job.request;
                String words = StubServer.s(r, "text") + StubServer.s(r, "selfStyle") + StubServer.s(r, "model")
                        + StubServer.s(r, "lora_model") + StubServer.s(r, "prompt") + StubServer.s(r, "style");
                Color colour = hashColour(words);
                if (!job.type.equals("text")) {
                    BufferedImage source = fetch(StubServer.s(r, "imgUrl"));
                    colour = source != null ? average(source) : hashColour(StubServer.s(r, "imgUrl") + words);
                }
                job.png = draw(size(r, "w"), size(r, "h"), colour, words.hashCode());
            }
            return job.png;
        }
    }

    /** kind: poster (portrait), swatch (model icon), head (avatar) */
    static byte[] picture(String kind, String name) {
        int w = kind.equals("poster") ? 540 : kind.equals("head") ? 160 : 128;
        return draw(w, kind.equals("poster") ? 960 : w, hashColour(kind + name), name.hashCode());
    }

    private static int size(JsonObject r, String key) {
        try {
            return Math.max(1, Math.min(1024, Integer.parseInt(StubServer.s(r, key).trim())));
        } catch (NumberFormatException e) {
            return 512;
        }
    }

    private static Color hashColour(String s) {
        return Color.getHSBColor((s.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    }

    private static Color average(BufferedImage img) {
        long r = 0, g = 0, b = 0, n = 0;
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 128);
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int rgb = img.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
                n++;
            }
        }
        return new Color((int) (r / n), (int) (g / n), (int) (b / n));
    }

    static BufferedImage fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try (InputStream in = c.getInputStream()) {
                return javax.imageio.ImageIO.read(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] draw(int w, int h, Color colour, long seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, colour.brighter(), 0, h, colour.darker()));
        g.fillRect(0, 0, w, h);
        Random random = new Random(seed);
        for (int i = 0; i < 7; i++) {
            int d = (int) (Math.min(w, h) * (0.15 + 0.4 * random.nextDouble()));
            g.setColor(new Color(255, 255, 255, 30 + random.nextInt(70)));
            g.fillOval(random.nextInt(w) - d / 2, random.nextInt(h) - d / 2, d, d);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
