/*
 * Draws the shortest of these two-column lamp symbols: five helpers place six circles, and
 * drawAspect picks which ones get a lit color for a CarLayout value. drawLamp fills and strokes
 * the rounded outline. Only afterwards, and only if istProt is set, does it add a bar along the
 * left column. Color is canvas state, so each drawAspect branch sets the lit color, draws those
 * lamps, then sets stateStack for the rest.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Symbol whose lamps are lit according to the given aspect.
 */

public final class WagonSideSmall extends MarkerSymbol {
	private static final double bodyLength = 21.168000000000006;
	/**
	 * The left column's lamps sit at -7.35, -3.675, 0, 3.675 and 7.35, each one slotStep apart,
	 * with pairGap = 2 × 3.675.
	 */
	private static final double slotStep = 3.6750000000000007;
	private static final double pairGap = 7.350000000000001;
	private static final double halfDoorWidth = 3.234000000000001;
	private static final double doorSpan = 6.468000000000002;
	/**
	 * Half of bodyLength (21.168 / 2 = 10.584), giving the outline's top and bottom y.
	 */
	private static final double bodyHalfHeight = 10.584000000000003;

	/**
	 * At y = -pairGap there is one lamp in each column, at x = ±halfDoorWidth; the left one also
	 * completes the left column's evenly spaced sequence.
	 */
	private static final void drawSlotBottomPair(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -pairGap, 1.4700000000000002);
		canvas.drawCircle(halfDoorWidth, -pairGap, 1.4700000000000002);
	}

	private static final void drawSlotLow(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -slotStep, 1.4700000000000002);
	}

	private static final void drawSlotMid(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, 0, 1.4700000000000002);
	}

	private static final void drawSlotHigh(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, slotStep, 1.4700000000000002);
	}

	private static final void drawSlotTop(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, pairGap, 1.4700000000000002);
	}

	public WagonSideSmall() {
		super(4.83, 0);
	}

	@Override
	public double getWidth2() {
		// 2 × doorSpan = 12.936, the outline's full x range.
		return 12.936000000000003;
	}

	@Override
	public double getHeight2() {
		// The full outline height, from -10.584 to 10.584, with no translate.
		return 21.168000000000006;
	}

	@Override
	public void drawLamp(Canvas canvas, boolean istProt) {
		canvas.setColor(OUTLINE_COLOR);
		// outline path with rounded corners
		canvas.beginPath();
		canvas.moveTo(-doorSpan, -7.350000000000002);
		canvas.quadTo(-doorSpan, -bodyHalfHeight, -halfDoorWidth, -bodyHalfHeight);
		canvas.lineTo(halfDoorWidth, -bodyHalfHeight);
		canvas.quadTo(doorSpan, -bodyHalfHeight, doorSpan, -7.350000000000002);
		// The right column covers y only from -10.584 to -4.116, and its corners use the same
		// 3.234 offset as the left column's.
		canvas.quadTo(doorSpan, -4.116000000000001, halfDoorWidth, -4.116000000000001);
		canvas.lineTo(0, -4.116000000000001);
		canvas.lineTo(0, 7.350000000000002);
		canvas.quadTo(0, bodyHalfHeight, -halfDoorWidth, bodyHalfHeight);
		canvas.quadTo(-doorSpan, bodyHalfHeight, -doorSpan, 7.350000000000002);
		canvas.closePath();
		// The path is filled in OFF_FILL and then stroked in OUTLINE_COLOR from the same path, and
		// only then ended. Moving endPath earlier would lose the stroke.
		canvas.setColor(OFF_FILL);
		canvas.fillPath();
		canvas.setColor(OUTLINE_COLOR);
		canvas.strokePath();
		canvas.endPath();
		// The protection bar is a stroke across the left column's bottom edge at +bodyHalfHeight,
		// drawn after and apart from the outline path.
		if (istProt) {
			canvas.setColor(OUTLINE_COLOR);
			canvas.drawLine(-doorSpan, bodyHalfHeight, 0, bodyHalfHeight);
		}
	}

	@Override
	public void drawAspect(Canvas canvas, CarLayout ann) {
		// Every branch calls each of the five lamp helpers exactly once. Aspects without a case
		// here, such as RR, RRNR, M or MC, go to default with every lamp in stateStack.
		switch (ann) {
			case A:
			case AC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				break;
			case R:
			case RC:
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				canvas.setColor(stateStack);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case RCAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				break;
			case S:
			case SC:
				canvas.setColor(RED_FILL);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotTop(canvas);
				break;
			case C:
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotMid(canvas);
				drawSlotTop(canvas);
				break;
			case RRN:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				// RRN, RRNA, RRNAC and _CURRENT add the low-mid label, and RN, RNAC and _EXPECT
				// add the high-mid one. Each label is drawn after the lamps, with stateStack as
				// the current color.
				drawSlotLowMidLabel(canvas);
				break;
			case RNAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			case RRNA:
			case RRNAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case RN:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			case VL:
			case VLC:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case CV:
				canvas.setColor(PURPLE);
				drawSlotLow(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			// No stateStack here: red for the low and high lamps, green for the mid lamp, yellow
			// for the pair and the top, so every lamp is lit.
			case ALL:
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				drawSlotTop(canvas);
				break;
			case _CURRENT:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case _EXPECT:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			default:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
		}
	}
}
