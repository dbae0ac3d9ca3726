/*
 * Paints a 10.5-square shunt signal head whose four small spots form two pairs: horizontal at
 * (±2.625, 0) and diagonal at (-2.625, 2.625) and (2.625, -2.625). paintAspect lights one pair
 * white and repaints the other in lampOff.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AccessoryState;

public final class ShuntSignalPainter extends AbstractSignalPainter {

	private static final double WIDTH = 10.5;
	private static final double HEIGHT = 10.5;
	private static final double HALF_WIDTH = 5.25;
	private static final double HALF_HEIGHT = 5.25;
	private static final double LAMP_DEPTH = 2.1;
	private static final double LAMP_SPACING = 2.625;
	private static final double DIVIDER_DEPTH = 1.05;

	private static final void drawHorizontalLamps(Canvas g) {
		g.circle(-LAMP_SPACING, 0, DIVIDER_DEPTH);
		g.circle(LAMP_SPACING, 0, DIVIDER_DEPTH);
	}

	private static final void drawDiagonalLamps(Canvas g) {
		g.circle(-LAMP_SPACING, LAMP_SPACING, DIVIDER_DEPTH);
		g.circle(LAMP_SPACING, -LAMP_SPACING, DIVIDER_DEPTH);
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
		// LAMP_DEPTH is only the corner argument here; the spots use DIVIDER_DEPTH.
		g.roundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, LAMP_DEPTH);
		// The direction line spans the full top edge, -5.25 to 5.25.
		if (direction)
			g.line(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void paintAspect(Canvas g, AccessoryState aspect) {
		switch (aspect) {
		case HALT:
			g.setColor(AbstractSignalPainter.COLOR_WHITE);
			drawHorizontalLamps(g);
			g.setColor(lampOff);
			drawDiagonalLamps(g);
			break;

		// Four constants share the lit diagonal pair; HALT alone lights the horizontal pair.
		case VERSCHUB:
		case FREI:
		case FREI60:
		case FREI40:
			g.setColor(AbstractSignalPainter.COLOR_WHITE);
			drawDiagonalLamps(g);
			g.setColor(lampOff);
			drawHorizontalLamps(g);
			break;

		// ALL draws both pairs white and none in lampOff.
		case ALL:
			g.setColor(AbstractSignalPainter.COLOR_WHITE);
			drawHorizontalLamps(g);
			drawDiagonalLamps(g);
			break;

		default:
			g.setColor(lampOff);
			drawHorizontalLamps(g);
			drawDiagonalLamps(g);
			break;
		}
	}

}
