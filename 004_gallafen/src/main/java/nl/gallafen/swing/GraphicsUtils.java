package nl.gallafen.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/** Copies of graphics contexts with rendering hints set; the caller disposes of each copy. */
public final class GraphicsUtils {

  /** @return a copy that draws shapes and text anti-aliased. */
  public static Graphics2D antialiasedCopy(Graphics g) {
    final Graphics2D copy = (Graphics2D) g.create();
    setAntialiased(copy);
    return copy;
  }

  /** @return a copy that scales images with bicubic interpolation. */
  public static Graphics2D bicubicCopy(Graphics g) {
    final Graphics2D copy = (Graphics2D) g.create();
    setBicubic(copy);
    return copy;
  }

  /** @return a copy that draws anti-aliased and scales images with bicubic interpolation. */
  public static Graphics2D antialiasedBicubicCopy(Graphics g) {
    final Graphics2D copy = antialiasedCopy(g);
    setBicubic(copy);
    return copy;
  }

  /** @return graphics that draw into the image, scaling with bicubic interpolation. */
  public static Graphics2D bicubicImageGraphics(BufferedImage image) {
    final Graphics2D g = image.createGraphics();
    setBicubic(g);
    return g;
  }

  /**
   * @return whether the graphics draw at more than one device pixel per unit, as on a high
   *         resolution (Retina) screen.
   */
  public static boolean isScaled(Graphics g) {
    if (!(g instanceof Graphics2D)) {
      return false;
    }
    final AffineTransform transform = ((Graphics2D) g).getDeviceConfiguration().getDefaultTransform();
    return transform.getScaleX() > 1.0 || transform.getScaleY() > 1.0;
  }

  private static void setAntialiased(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  private static void setBicubic(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
  }

  private GraphicsUtils() {
    // Cannot instantiate
  }
}
