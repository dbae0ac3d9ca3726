/*
 * Paints a square route signal head centred on the origin with four equal lamps: three at (-3.675,
 * ±3.675) and (3.675, -3.675), and one at mid-right (3.675, 0). drawHead outlines the body and,
 * when direction is true, adds a short top-edge line. paintAspect sets each lit lamp green or
 * orange, then repaints the rest in lampOff.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AccessoryState;

public final class RouteSignalPainter extends AbstractSignalPainter {

	private static final double LAMP_DEPTH = 1.4700000000000002;
	private static final double LAMP_HEIGHT = 1.4700000000000002;
	/**
	 * LAMP_OFFSET gives the lamps' x and LAMP_OFFSET_ALT their y. Both are 3.675, and changing one
	 * moves the lamps only along that axis.
	 */
	private static final double LAMP_OFFSET = 3.6750000000000007;
	private static final double LAMP_OFFSET_ALT = 3.6750000000000007;
	private static final double SPACING = 2.9400000000000004;
	private static final double HALF_WIDTH = 6.615000000000001;
	private static final double HALF_HEIGHT = 6.615000000000001;
	private static final double TAB_WIDTH = 2.205;
	private static final double WIDTH = 13.230000000000002;
	private static final double HEIGHT = 13.230000000000002;

	private static final double LAMP_SIZE = 2.1;
	
	private static final void lampBottomLeft(Canvas g) {
		g.circle(-LAMP_OFFSET, -LAMP_OFFSET_ALT, LAMP_DEPTH);
	}
	
	private static final void lampBottomRight(Canvas g) {
		g.circle(LAMP_OFFSET, -LAMP_OFFSET_ALT, LAMP_DEPTH);
	}
	
	private static final void lampTopLeft(Canvas g) {
		g.circle(-LAMP_OFFSET, LAMP_OFFSET_ALT, LAMP_DEPTH);
	}
	
	private static final void lampRightMid(Canvas g) {
		g.circle(LAMP_OFFSET, 0, LAMP_DEPTH);
	}
	
	@Override
	public final double getWidth() {
		return WIDTH;
	}

	@Override
	public final double getHeight() {
		return HEIGHT;
	}

	@Override
	public void drawHead(Canvas g, boolean direction) {
		g.setColor(headColor);
		// The body spans -6.615 to 6.615 on both axes; LAMP_SIZE is passed only as the corner
		// argument.
		g.roundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, LAMP_SIZE);
		// The line covers a third of the top edge: -2.205 to 2.205 of the 13.23 width.
		if (direction)
			g.line(-TAB_WIDTH, HALF_HEIGHT, TAB_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void paintAspect(Canvas g, AccessoryState aspect) {
		// HALT has no case here, so it falls to default like any unlisted constant, and all four
		// lamps go dark.
		switch (aspect) {
		case FREI:
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampRightMid(g);
			lampTopLeft(g);
			g.setColor(lampOff);
			lampBottomLeft(g);
			lampBottomRight(g);
			break;
		case VORSICHT:
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampBottomLeft(g);
			lampBottomRight(g);
			g.setColor(lampOff);
			lampTopLeft(g);
			lampRightMid(g);
			break;
		// Only bottom-right stays off: top-left and mid-right are green, bottom-left is orange.
		case FREI60A:
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampRightMid(g);
			lampTopLeft(g);
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampBottomLeft(g);
			g.setColor(lampOff);
			lampBottomRight(g);
			break;
		case FREI40A:
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampBottomLeft(g);
			lampBottomRight(g);
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampTopLeft(g);
			g.setColor(lampOff);
			lampRightMid(g);
			break;
		case ALL:
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampBottomLeft(g);
			lampBottomRight(g);
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampRightMid(g);
			lampTopLeft(g);
			break;
		default:
			g.setColor(lampOff);
			lampBottomLeft(g);
			lampBottomRight(g);
			lampTopLeft(g);
			lampRightMid(g);
			break;
		}
	}

}
