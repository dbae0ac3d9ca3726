package nl.gallafen.swing.state;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Static helpers that place window rectangles inside the usable screen area, which is the screen
 * bounds minus the toolkit's screen insets.
 */
public class WindowBounds {

	/**
	 * Centers the given window on its own display.
	 * @param window the window to center
	 */
	public static void center(Window window) {
		// Keeps the current size and only moves the window, unless it is larger than its screen's
		// usable area.
		window.setBounds(centeredBounds(window.getGraphicsConfiguration(), window.getWidth(), window.getHeight()));
	}

	/**
	 * Centers the given window size on the usable area of the given screen.
	 * @param gc the graphics configuration to center on
	 * @param windowWidth the window width
	 * @param windowHeight the window height
	 */
	public static Rectangle centeredBounds(GraphicsConfiguration gc, int windowWidth, int windowHeight) {
		// The rectangle from usableBounds is a fresh copy, so it can be narrowed in place and
		// returned.
		Rectangle bounds = usableBounds(gc);
		// A window as wide or wider than the usable area is given the full usable width instead of
		// being centered. For example, usable width 1000 and window width 600 gives an x offset of
		// 200.
		if (windowWidth < bounds.width) {
			final int extraWidth = bounds.width - windowWidth;
			bounds.x += extraWidth / 2;
			bounds.width = windowWidth;
		}
		// The same rule as for the width; odd leftovers round down, so the extra pixel ends up
		// below the window.
		if (windowHeight < bounds.height) {
			final int extraHeight = bounds.height - windowHeight;
			bounds.y += extraHeight / 2;
			bounds.height = windowHeight;
		}
		return bounds;
	}

	/**
	 * Returns the given window bounds so that the window can be seen, if necessary by repositioning and/or resizing it.
	 * @param x the x-position
	 * @param y the y-position
	 * @param width the width
	 * @param height the height
	 */
	public static final Rectangle visibleBounds(int x, int y, int width, int height) {
		Rectangle bounds = new Rectangle(x, y, width, height);
		keepOnScreen(bounds);
		return bounds;
	}

	/**
	 * Uses the first screen whose usable area holds or overlaps the bounds. If the bounds touch no
	 * screen, they are clamped to the full bounds of the first device, not to its usable area.
	 */
	private static void keepOnScreen(Rectangle bounds) {
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice[] gd = ge.getScreenDevices();
		boolean done = false;
		for (GraphicsDevice device : gd) {
			final Rectangle usableBounds = usableBounds(device.getDefaultConfiguration());
			// A rectangle that already fits on a screen is left untouched.
			if (usableBounds.contains(bounds)) {
				done = true;
				break;
			}
			if (usableBounds.intersects(bounds)) {
				clampTo(bounds, usableBounds);
				done = true;
				break;
			}
		}
		if (!done && gd.length > 0)
			clampTo(bounds, gd[0].getDefaultConfiguration().getBounds());
	}

	/**
	 * The insets cover areas such as task bars. Subtracting left+right and top+bottom gives the
	 * area a window can occupy.
	 */
	private static Rectangle usableBounds(GraphicsConfiguration gc) {
		final Rectangle bounds = gc.getBounds();
		final Insets is = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		bounds.x += is.left;
		bounds.y += is.top;
		bounds.width -= is.left + is.right;
		bounds.height -= is.top + is.bottom;
		return bounds;
	}

	/**
	 * Size is clamped before position, so the position checks below can rely on the width and
	 * height fitting inside max.
	 */
	private static void clampTo(Rectangle bounds, Rectangle max) {
		// clamp size to max size
		if (bounds.width > max.width)
			bounds.width = max.width;
		if (bounds.height > max.height)
			bounds.height = max.height;
		// make sure x-loc is on screen
		if (bounds.x < max.x)
			bounds.x = max.x;
		else if (bounds.x + bounds.width > max.x + max.width)
			bounds.x = max.x + max.width - bounds.width;

		// make sure y-loc is on screen
		if (bounds.y < max.y)
			bounds.y = max.y;
		else if (bounds.y + bounds.height > max.y + max.height)
			bounds.y = max.y + max.height - bounds.height;
	}

	private WindowBounds() {
		// class cannot be instantiated
	}

}
