/*
 * Stand-in for the HC100 box's thumbnail maker: a photo "<dir>/<name>" has its thumbnails at
 * "<dir>/.thumbnail/<name>.thumbnail" (small) and "<name>.thumbnail_big", made from the photo on
 * first ask (scaled with the JDK's image I/O; a copy of the photo when it cannot read it).
 */
package stubs.box;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

final class BoxThumbs {
    private BoxThumbs() {
    }

    /** The box file for a box path, making a thumbnail when the path names one; null when none. */
    static File resolve(String boxPath) {
        File f = Box.file(boxPath);
        if (f == null || f.exists() || !f.getParentFile().getName().equals(".thumbnail")) {
            return f != null && f.exists() ? f : null;
        }
        String name = f.getName();
        boolean big = name.endsWith(".thumbnail_big");
        String original = name.substring(0, name.lastIndexOf(big ? ".thumbnail_big" : ".thumbnail"));
        File photo = new File(f.getParentFile().getParentFile(), original);
        if (!photo.isFile()) {
            return null;
        }
        f.getParentFile().mkdirs();
        try {
            BufferedImage img = ImageIO.read(photo);
            int max = big ? 800 : 200;
            double scale = Math.min(1.0, (double) max / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ImageIO.write(out, "jpg", f);
        } catch (Exception | LinkageError e) {
            try {
                Box.copy(photo, f);
            } catch (Exception copyFailed) {
                return null;
            }
        }
        return f;
    }

    static int[] size(File f) {
        try {
            BufferedImage img = ImageIO.read(f);
            return img == null ? null : new int[] {img.getWidth(), img.getHeight()};
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
