/*
 * Draws the main signal on the shared lamp-body geometry. Per aspect it lights five grid lamps in
 * orange or green: upper left and right, middle right, and lower left and right. Every branch
 * fills all five, drawing unlit lamps in the style's warning paint, so the set of lit lamps alone
 * tells the aspects apart.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Graphics2D;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;

public class MainSignal extends AbstractLampSignal {
	@Override
	public void paintState(Graphics2D graphics, SymbolStyle style, SignalAspect3 mode) {
		// The outline paint both fills the body and strokes the bar on its lower edge, and both
		// are painted before any lamp.
		graphics.setPaint(style.getOutlinePaint());
		graphics.fill(bodyShape);
		graphics.draw(bar);

		// For example, FB3 lights upper left in orange and middle right and lower left in green,
		// which leaves upper right and lower right in the warning paint. HALT and WARN draw the
		// same picture.
		switch (mode) {
			case HALT:
			case WARN:
				graphics.setPaint(ORANGE);
				graphics.fill(upperLeftLamp);
				graphics.fill(upperRightLamp);
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.fill(lowerRightLamp);
				break;
			case FB1:
			case FB1A:
				graphics.setPaint(GREEN);
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(upperLeftLamp);
				graphics.fill(upperRightLamp);
				graphics.fill(lowerRightLamp);
				break;
			case FB2:
			case FB2A:
				graphics.setPaint(ORANGE);
				graphics.fill(upperLeftLamp);
				graphics.setPaint(GREEN);
				graphics.fill(middleRightLamp);
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(upperRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.fill(lowerRightLamp);
				break;
			case FB3:
			case FB3A:
				graphics.setPaint(ORANGE);
				graphics.fill(upperLeftLamp);
				graphics.setPaint(GREEN);
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(upperRightLamp);
				graphics.fill(lowerRightLamp);
				break;
			// Lights the same green pair as FB3, but the orange lamp moves from upper left to
			// lower right.
			case FB5:
			case FB5A:
				graphics.setPaint(ORANGE);
				graphics.fill(lowerRightLamp);
				graphics.setPaint(GREEN);
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(upperLeftLamp);
				graphics.fill(upperRightLamp);
				break;
			// ALL lights each lamp in its own colour, three orange and two green.
			case ALL:
				graphics.setPaint(ORANGE);
				graphics.fill(upperLeftLamp);
				graphics.fill(upperRightLamp);
				graphics.fill(lowerRightLamp);
				graphics.setPaint(GREEN);
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				break;
			// Unlisted aspects, NONE among them, show all five lamps in the warning paint.
			default:
				graphics.setPaint(style.getWarningPaint());
				graphics.fill(upperLeftLamp);
				graphics.fill(upperRightLamp);
				graphics.fill(middleRightLamp);
				graphics.fill(lowerLeftLamp);
				graphics.fill(lowerRightLamp);
				break;
		}
	}
}
