/*
 * Computes window rectangles that fit the usable area of the screens, meaning a configuration's
 * bounds minus the insets the OS reserves, as produced by getUsableBounds. fitCentered shrinks and
 * centers a size within one screen. createClampedRectangle leaves a rectangle unchanged when one
 * screen fully contains it, and otherwise moves and shrinks it into the screen it overlaps most,
 * or into the default screen when it overlaps none. findScreenContaining looks up the usable area
 * around a point.
 */
package nl.gallafen.swing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains (multi-)screen boundary logic.
 */
public final class ScreenBounds
  {
  private static final Logger LOGGER = Logger.getLogger(ScreenBounds.class.getName());

//----------------------------------------------------------------------

  public static void centerOnScreen(Window window)
    {
    // Uses the window's current size and its own screen; a window larger than that screen's usable
    // area is shrunk to fill it.
    window.setBounds(
      fitCentered
        (
        window.getGraphicsConfiguration(),
        window.getWidth(), window.getHeight()));
    }

//----------------------------------------------------------------------

  public static Rectangle fitCentered
          (
          GraphicsConfiguration gc,
          int preferredWidth, int preferredHeight
          )
    {
    // Limit to available screen area.
    final Rectangle bounds = getUsableBounds(gc);

    // Example: usable area x 0, width 1920, preferred 800 gives x = 0 + (1920 - 800) / 2 = 560 and
    // width 800; a preferred size equal to or above the usable size keeps the full usable extent
    // at its origin.
    if     (preferredWidth < bounds.width)
      {
      bounds.x      += (bounds.width - preferredWidth) / 2;
      bounds.width   = preferredWidth;
      }

    if     (preferredHeight < bounds.height)
      {
      bounds.y      += (bounds.height - preferredHeight) / 2;
      bounds.height  = preferredHeight;
      }

    return bounds;
    }

//----------------------------------------------------------------------

  public static final Rectangle createClampedRectangle
          (int x, int y, int width, int height)
    {
    // In headless mode, or with a non-positive width or height, the rectangle comes back exactly
    // as given.
    final Rectangle rect = new Rectangle(x, y, width, height);
    clampToScreen(rect);
    return rect;
    }

//----------------------------------------------------------------------

  public static Rectangle findScreenContaining(int x, int y)
    {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // Returns the usable area of the first configuration containing the point, or null when none
    // does, for instance when the point lies in a reserved inset or off every screen.
    for     (GraphicsDevice device : env.getScreenDevices())
      {
      for     (GraphicsConfiguration cfg : device.getConfigurations())
        {
        Rectangle bounds = getUsableBounds(cfg);
        if     (bounds.contains(x, y))
          {
          return bounds;
          }
        }
      }

    return null;
    }

//----------------------------------------------------------------------
// Helpers
//----------------------------------------------------------------------

  private static void clampToScreen(Rectangle rect)
    {
    // Find usable bounds.
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // No screens to fit against, or nothing to fit.
    if     (env.isHeadlessInstance() ||
            rect.width <= 0 || rect.height <= 0)
      {
      return;
      }

    // Tracks the screen with the largest overlap; the strict comparison below keeps the first of
    // equal overlaps, and a zero overlap is never chosen.
    int maxOverlap = 0;
    Rectangle nearest = null;

    for     (GraphicsDevice device : env.getScreenDevices())
      {
      for     (GraphicsConfiguration cfg : device.getConfigurations())
        {
        Rectangle bounds    = getUsableBounds(cfg);
        int       overlap   = overlapPercent(rect, bounds);
        // Fully inside one screen already, so the rectangle is left untouched.
        if     (overlap == 100)
          {
          return;
          }

        if     (overlap > maxOverlap)
          {
          maxOverlap  = overlap;
          nearest     = bounds;
          }
        }
      }

    // Fall back to the default screen.
    if     (nearest == null)
      {
      // Reached only when the rectangle overlaps no screen at all.
      final GraphicsDevice defaultDevice = env.getDefaultScreenDevice();
      final GraphicsConfiguration defaultConfig = defaultDevice.getDefaultConfiguration();
      final Rectangle defaultBounds = getUsableBounds(defaultConfig);
      // A default screen with no usable area leaves nearest null, and the rectangle stays as
      // given.
      if     (defaultBounds.width > 0 && defaultBounds.height > 0)
        {
        nearest = defaultBounds;
        }
      }

    if     (nearest != null)
      {
      if     (LOGGER.isLoggable(Level.CONFIG))
        {
        LOGGER.config("Limiting the screen offset to position (" + nearest.x + "," + nearest.y + ") and size (" + nearest.width + "," + nearest.height + ")");
        }
      clampInto(rect, nearest);
      }
    }

//----------------------------------------------------------------------

  private static int overlapPercent(Rectangle rect, Rectangle bounds)
    {
    // Gives the share of rect's area inside bounds, truncated to a whole percent. Example: rect x
    // -100, width 400, bounds x 0, width 1000 gives clampedWidth min(300, 1000) = 300; with rect
    // height 300 fully inside, the result is 100 * 90000 / 120000 = 75. Truncation means only a
    // full fit returns 100.
    if     (bounds.width > 0 && bounds.height > 0)
      {
      int totalWidth    = rect.width;
      int actualWidth   = rect.x - bounds.x;
      // A negative offset means rect starts before bounds and loses that much width; in every
      // case width is cut at the far edge.
      int clampedWidth  =
        actualWidth < 0 ?
          Math.min(totalWidth + actualWidth, bounds.width) :
          Math.min(totalWidth, bounds.width - actualWidth);
      // No horizontal overlap; the height is not examined and the result is 0.
      if     (clampedWidth > 0)
        {
        int totalHeight   = rect.height;
        int actualHeight  = rect.y - bounds.y;
        int clampedHeight =
          actualHeight < 0 ?
            Math.min(totalHeight + actualHeight, bounds.height) :
            Math.min(totalHeight, bounds.height - actualHeight);
        if     (clampedHeight > 0)
          {
          return 100 * ((clampedWidth * clampedHeight)) / (totalWidth * totalHeight);
          }
        }
      }

    return 0;
    }

//----------------------------------------------------------------------

  private static Rectangle getUsableBounds(GraphicsConfiguration cfg)
    {
    // Example: bounds 0,0 1920x1080 with a 40 pixel bottom inset give a usable area of 0,0
    // 1920x1040.
    final Rectangle res = cfg.getBounds();
    final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(cfg);
    res.x += insets.left;
    res.y += insets.top;
    res.width -= (insets.left + insets.right);
    res.height -= (insets.top + insets.bottom);
    return res;
    }

//----------------------------------------------------------------------

  private static void clampInto(Rectangle rect, Rectangle bounds)
    {
    // Size is cut first so that the position steps below can always fit the whole rectangle inside
    // bounds.
    if     (rect.width > bounds.width)
      {
      rect.width = bounds.width;
      }

    if     (rect.height > bounds.height)
      {
      rect.height = bounds.height;
      }

    // Example: bounds x 0, width 1920 and rect x 1800, width 400: width stays, the right edge 2200
    // exceeds 1920, so x becomes 1920 - 400 = 1520.
    if     (rect.x < bounds.x)
      {
      rect.x = bounds.x;
      }
    else if (rect.x + rect.width > bounds.x + bounds.width)
      {
      rect.x  = bounds.x + bounds.width - rect.width;
      }

    if     (rect.y < bounds.y)
      {
      rect.y = bounds.y;
      }
    else if (rect.y + rect.height > bounds.y + bounds.height)
      {
      rect.y  = bounds.y + bounds.height - rect.height;
      }
    }

//----------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------

  private ScreenBounds() {}

//----------------------------------------------------------------------
  }
