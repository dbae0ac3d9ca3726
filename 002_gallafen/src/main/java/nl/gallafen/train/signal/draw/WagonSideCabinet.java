/*
 * Draws a two-column lamp symbol on a Canvas as a MarkerSymbol subclass. drawLamp traces a rounded
 * outline, shifted by a fixed translate, and can add a bar under the left column. drawAspect
 * paints eight lamp circles for a CarLayout value. The lamp helpers only place circles, so each
 * circle takes whatever color setColor last put on the canvas. Each drawAspect branch therefore
 * sets the lit color first, draws the lit lamps, then switches to stateStack for the rest.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Symbol whose lamps are lit according to the given aspect.
 */

public final class WagonSideCabinet extends MarkerSymbol {
	private static final double bodyLength = 24.402000000000008;
	/**
	 * Lamp offsets are multiples of this step: pairGap is 2 × 3.675 = 7.35 and outerSlotOffset is
	 * 3 × 3.675 = 11.025.
	 */
	private static final double slotStep = 3.6750000000000007;
	private static final double pairGap = 7.350000000000001;
	private static final double doorSpan = 6.468000000000002;
	/**
	 * Half of doorSpan (6.468 / 2 = 3.234), used as the x of each lamp column and as the size of
	 * every rounded corner in the outline.
	 */
	private static final double halfDoorWidth = 3.234000000000001;
	/**
	 * Half height of the left column's outline; the right column instead runs from -13.818 to
	 * -0.882.
	 */
	private static final double bodyHalfHeight = 10.584000000000003;
	private static final double outerSlotOffset = 11.025000000000002;

	/** Two lamps on the right-hand side, at -outerSlotOffset and -slotStep. */
	private static final void drawSlotRightPairLow(Canvas canvas) {
		canvas.drawCircle(halfDoorWidth, -outerSlotOffset, 1.4700000000000002);
		canvas.drawCircle(halfDoorWidth, -slotStep, 1.4700000000000002);
	}

	/**
	 * The one lamp group with a circle in each column, both at y = -pairGap.
	 */
	private static final void drawSlotPairMid(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -pairGap, 1.4700000000000002);
		canvas.drawCircle(halfDoorWidth, -pairGap, 1.4700000000000002);
	}

	/**
	 * The four single left-column lamps sit at y = -slotStep, 0, slotStep and pairGap, all with
	 * radius 1.47.
	 */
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

	public WagonSideCabinet() {
		super(4.83, 0);
	}

	@Override
	public double getWidth2() {
		// Twice doorSpan (2 × 6.468 = 12.936), matching the outline's x range from -doorSpan to
		// +doorSpan.
		return 12.936000000000003;
	}

	@Override
	public double getHeight2() {
		// After the 1.617 shift in drawLamp, the outline runs from -13.818 + 1.617 = -12.201 to
		// 10.584 + 1.617 = 12.201, a span of 24.402.
		return 24.402000000000008;
	}

	@Override
	public void drawLamp(Canvas canvas, boolean istProt) {
		// The outline's raw y range, -13.818 to 10.584, is uneven, and moving it by 1.617 centers
		// it on 0; drawLamp does not undo this shift.
		canvas.translate(0, 1.6170000000000004);
		if (istProt) {
			canvas.setColor(OUTLINE_COLOR);
			// The bar runs along the left column's bottom edge, from x = -doorSpan to 0.
			canvas.drawLine(-doorSpan, bodyHalfHeight, 0, bodyHalfHeight);
		}
		// Set again outside the branch because the branch sets this color only when istProt is
		// true.
		canvas.setColor(OUTLINE_COLOR);
		// outline path with rounded corners
		canvas.beginPath();
		canvas.moveTo(-doorSpan, -7.350000000000002);
		canvas.quadTo(-doorSpan, -bodyHalfHeight, -halfDoorWidth, -bodyHalfHeight);
		canvas.lineTo(0, -bodyHalfHeight);
		// The right column's top sits 3.234 (halfDoorWidth) beyond the left's, at -13.818 rather
		// than -10.584.
		canvas.quadTo(0, -13.818000000000005, halfDoorWidth, -13.818000000000005);
		canvas.quadTo(doorSpan, -13.818000000000005, doorSpan, -bodyHalfHeight);
		canvas.lineTo(doorSpan, -4.116000000000001);
		canvas.quadTo(doorSpan, -0.8820000000000014, halfDoorWidth, -0.8820000000000014);
		canvas.lineTo(0, -0.8820000000000014);
		canvas.lineTo(0, 7.350000000000002);
		canvas.quadTo(0, bodyHalfHeight, -halfDoorWidth, bodyHalfHeight);
		canvas.quadTo(-doorSpan, bodyHalfHeight, -doorSpan, 7.350000000000002);
		canvas.closePath();
		// The path is stroked in OUTLINE_COLOR and then filled with OFF_FILL; endPath comes last
		// so both calls still use the same path.
		canvas.strokePath();
		canvas.setColor(OFF_FILL);
		canvas.fillPath();
		canvas.endPath();
	}

	@Override
	public void drawAspect(Canvas canvas, CarLayout ann) {
		// Every branch calls each of the six lamp helpers exactly once, so all eight circles are
		// drawn. Helpers called before setColor(stateStack) take the lit color, and those called
		// after it take stateStack. Aspects with no case here go to default, where every lamp is
		// drawn in stateStack.
		switch (ann) {
			case A:
			case AC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				break;
			case R:
			case RC:
				canvas.setColor(YELLOW_FILL);
				drawSlotPairMid(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case RCAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotPairMid(canvas);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				break;
			case RR:
			case RRC:
				canvas.setColor(YELLOW_FILL);
				drawSlotRightPairLow(canvas);
				canvas.setColor(stateStack);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case RRA:
			case RRAC:
			case RRCA:
			case RRCAC:
				// RRA and its three variants light both the top lamp and the right-hand pair in
				// yellow.
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				drawSlotRightPairLow(canvas);
				canvas.setColor(stateStack);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				break;
			case S:
			case SC:
				canvas.setColor(RED_FILL);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotTop(canvas);
				break;
			case C:
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotMid(canvas);
				drawSlotTop(canvas);
				break;
			case VL:
			case VLC:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case CV:
				canvas.setColor(PURPLE);
				drawSlotLow(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			// The only branch that never sets stateStack: every lamp gets red, green or yellow.
			case ALL: {
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(YELLOW_FILL);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotTop(canvas);
			}
			break;
			case _CURRENT:
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				// The label call comes after all lamps, while stateStack is still the current
				// color. _CURRENT, RRN, RRNA, RRNAC, RRNR, RRNRC and RRNRCAC use the low-mid
				// label; _EXPECT, RN and RNAC use the high-mid one.
				drawSlotLowMidLabel(canvas);
				break;
			case _EXPECT:
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			// RN and RRN light the same green lamp as VL and differ from it, and from each other,
			// only in the label they add.
			case RN:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			case RRN:
				canvas.setColor(GREEN_FILL);
				drawSlotMid(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case RNAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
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
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case RRNR:
			case RRNRC:
				canvas.setColor(YELLOW_FILL);
				drawSlotPairMid(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case RRNRCAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotPairMid(canvas);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			default:
				canvas.setColor(stateStack);
				drawSlotRightPairLow(canvas);
				drawSlotPairMid(canvas);
				drawSlotLow(canvas);
				drawSlotMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
		}
	}
}
