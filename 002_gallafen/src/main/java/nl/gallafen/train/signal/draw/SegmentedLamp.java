/*
 * Draws a lamp as a grid of circles. Subclasses fill a map from SignalAspect to row bitmasks in
 * populate, and drawState turns the masks for one aspect into circles spaced evenly from (x, y).
 */
package nl.gallafen.train.signal.draw;

import java.util.EnumMap;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

public abstract class SegmentedLamp implements Drawable {
	private final double x;
	private final double y;
	private final double diameter;
	private final double spacing;
	private final int count;

	private final EnumMap stateMasks;

	protected SegmentedLamp(double x, double y, double diameter, double spacing, int count) {
		this.x = x;
		this.y = y;
		this.diameter = diameter;
		this.spacing = spacing;
		this.count = count;
		stateMasks = new EnumMap(SignalAspect.class);
		// populate runs inside this constructor, before any subclass field initializers, so an
		// override must not read its own fields.
		populate(stateMasks);
	}

	protected abstract void populate(EnumMap stateMasks);

	@Override
	public final double getWidth() {
		return x;
	}

	@Override
	public final double getHeight() {
		return y;
	}

	public final double getSpan() {
		return count * spacing;
	}

	public final double getTotalWidth() {
		return count * stateMasks.size();
	}

	public final double getSpacing() {
		return spacing;
	}

	public final double getDiameter() {
		return diameter;
	}

	protected final void drawCircle(Canvas canvas, double cx, double cy) {
		canvas.fillCircle(cx, cy, diameter);
	}

	@Override
	public final void drawState(Canvas canvas, SignalAspect state) {
		// The raw map's value must be an int[] or this cast throws ClassCastException; an aspect
		// with no entry gives null and draws nothing.
		int[] masks = (int[]) stateMasks.get(state);
		if (masks == null) {
			return;
		}
		int count = this.count;
		double spacing = this.spacing;
		// Example: x 0, y 0, count 3 and spacing 2 give a first column of 2 and a first row of 1;
		// mask 5 (binary 101) draws at x 2 and x -2, and the next row sits at y 3.
		double offsetX = x + 0.5 * (count - 1) * spacing;
		double offsetY = y + 0.5 * spacing;
		// one mask per row; bit 0 is the rightmost lamp
		for (int mask : masks) {
			double xp = offsetX;
			int bits = mask;
			for (int index = 0; index < count; index++, bits >>= 1, xp -= spacing) {
				if ((bits & 1) != 0) {
					drawCircle(canvas, xp, offsetY);
				}
			}
			offsetY += spacing;
		}
	}

}
