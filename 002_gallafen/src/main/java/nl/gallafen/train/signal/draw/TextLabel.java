/*
 * Writes a SignalAspect's short label in Arial, centred horizontally on x and placed below y by
 * half the spare height of a box boxHeight tall.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.TextMetrics;
import nl.gallafen.train.model.SignalAspect;

public final class TextLabel implements Drawable {
	private final double x;
	private final double y;
	private final double boxHeight;
	private final Font2 font;

	public TextLabel(double x, double y, double boxHeight, int size) {
		this.x = x;
		this.y = y;
		this.boxHeight = boxHeight;
		this.font = Font2.of("Arial", size);
	}

	@Override
	public final double getWidth() {
		return x;
	}

	@Override
	public final double getHeight() {
		return y;
	}

	@Override
	public void drawState(Canvas canvas, SignalAspect sa) {
		// Aspects whose isOff is true draw nothing, which lets callers hide a label by passing
		// SignalAspect.OFF.
		if (sa.isOff()) {
			return;
		}
		String label = sa.getShortLabel();
		canvas.setFont(this.font);
		TextMetrics metrix = canvas.measureText(label);
		double width = metrix.getWidth();
		double height = metrix.getHeight();
		// Example: text 10 wide and 6 high with x 1.89, y -17.85 and boxHeight 8.4 is drawn at x
		// -3.11, y -16.65.
		double x = this.x + -0.5 * width;
		double y = this.y + 0.5 * (boxHeight - height);
		canvas.drawText(label, x, y);
	}
}
