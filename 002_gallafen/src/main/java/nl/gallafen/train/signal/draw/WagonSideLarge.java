/*
 * Draws a taller two-column lamp symbol: a left column of lamps, a bottom pair spanning both
 * columns, and a shorter right column. drawLamp strokes and fills the rounded outline and can add
 * a bar along the left column's edge. drawAspect chooses, for each CarLayout value, which lamps
 * get a lit color. The lamp helpers only place circles, so each circle takes the canvas color last
 * set. That is why each branch sets the lit colors before switching to stateStack for the unlit
 * lamps.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Symbol whose lamps are lit according to the given aspect.
 */

public final class WagonSideLarge extends MarkerSymbol {
	private static final double bodyLength = 24.843000000000004;
	/**
	 * The spacing unit for the lamps: slotSpan is 3 × 1.8375 = 5.5125 and pairGap is 5 × 1.8375 =
	 * 9.1875. The left column therefore sits at -9.1875, -5.5125, -1.8375, 1.8375, 5.5125 and
	 * 9.1875, each 3.675 apart.
	 */
	private static final double slotStep = 1.8375000000000004;
	private static final double slotSpan = 5.512500000000001;
	private static final double pairGap = 9.187500000000002;
	private static final double doorSpan = 6.468000000000002;
	private static final double halfDoorWidth = 3.234000000000001;
	/**
	 * Half of bodyLength (24.843 / 2 = 12.4215), giving the outline's top and bottom y.
	 */
	private static final double doorHeight = 12.421500000000002;

	/**
	 * The only helper with lamps in both columns: one at each of ±halfDoorWidth, both at y =
	 * -pairGap.
	 */
	private static final void drawSlotBottomPair(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -pairGap, 1.4700000000000002);
		canvas.drawCircle(halfDoorWidth, -pairGap, 1.4700000000000002);
	}

	private static final void drawSlotLow(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -slotSpan, 1.4700000000000002);
	}

	private static final void drawSlotLowMid(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, -slotStep, 1.4700000000000002);
	}

	private static final void drawSlotHighMid(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, slotStep, 1.4700000000000002);
	}

	private static final void drawSlotHigh(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, slotSpan, 1.4700000000000002);
	}

	private static final void drawSlotTop(Canvas canvas) {
		canvas.drawCircle(-halfDoorWidth, pairGap, 1.4700000000000002);
	}

	public WagonSideLarge() {
		super(4.83, 0);
	}

	@Override
	public double getWidth2() {
		// 2 × doorSpan = 12.936, the outline's full x range.
		return 12.936000000000003;
	}

	@Override
	public double getHeight2() {
		// Equals bodyLength, since the outline spans -12.4215 to 12.4215 with no translate.
		return 24.843000000000004;
	}

	@Override
	public void drawLamp(Canvas canvas, boolean istProt) {
		if (istProt) {
			canvas.setColor(OUTLINE_COLOR);
			// The bar runs along the left column's edge at +doorHeight, from x = -doorSpan to 0.
			canvas.drawLine(-doorSpan, doorHeight, 0, doorHeight);
		}
		// Set again outside the branch because the branch is skipped when istProt is false.
		canvas.setColor(OUTLINE_COLOR);
		// outline path with rounded corners
		canvas.beginPath();
		canvas.moveTo(-doorSpan, -9.1875);
		canvas.quadTo(-doorSpan, -doorHeight, -halfDoorWidth, -doorHeight);
		canvas.lineTo(halfDoorWidth, -doorHeight);
		// The right column ends at y = -5.9535, which is 3.234 (halfDoorWidth) past its corner
		// start at -9.1875; every corner uses that same 3.234 offset.
		canvas.quadTo(doorSpan, -doorHeight, doorSpan, -9.1875);
		canvas.quadTo(doorSpan, -5.9535, halfDoorWidth, -5.9535);
		canvas.lineTo(0, -5.9535);
		canvas.lineTo(0, 9.1875);
		canvas.quadTo(0, doorHeight, -halfDoorWidth, doorHeight);
		canvas.quadTo(-doorSpan, doorHeight, -doorSpan, 9.1875);
		canvas.closePath();
		canvas.strokePath();
		canvas.setColor(OFF_FILL);
		canvas.fillPath();
		canvas.endPath();
	}

	@Override
	public void drawAspect(Canvas canvas, CarLayout ann) {
		// Every branch calls each of the six lamp helpers once, and the label helpers are extra.
		// Aspects without a case here, such as RR, RRNR or RRNRCAC, fall to default and show every
		// lamp in stateStack.
		switch (ann) {
			case ALL:
				// ALL, M and MC are the only branches that draw a lamp in BLACK, always the
				// low-mid one.
				canvas.setColor(BLACK);
				drawSlotLowMid(canvas);
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(GREEN_FILL);
				drawSlotHighMid(canvas);
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				drawSlotTop(canvas);
				break;
			case _CURRENT:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				// _CURRENT, RRN, RRNA and RRNAC add the low-mid label, and _EXPECT, RN and RNAC
				// add the high-mid one. Each label is drawn after all lamps, with stateStack as
				// the current color.
				drawSlotLowMidLabel(canvas);
				break;
			case _EXPECT:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			case A:
			case AC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				break;
			case R:
			case RC:
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				canvas.setColor(stateStack);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case RCAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotBottomPair(canvas);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				break;
			case RN:
				canvas.setColor(GREEN_FILL);
				drawSlotHighMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotHighMidLabel(canvas);
				break;
			case RRN:
				canvas.setColor(GREEN_FILL);
				drawSlotHighMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			case RNAC:
				canvas.setColor(YELLOW_FILL);
				drawSlotTop(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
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
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotLowMidLabel(canvas);
				break;
			// M and MC draw the same lamps in the same colors.
			case M: {
				canvas.setColor(BLACK);
				drawSlotLowMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
			}
			break;
			case MC: {
				canvas.setColor(BLACK);
				drawSlotLowMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
			}
			break;
			case S:
			case SC:
				canvas.setColor(RED_FILL);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotTop(canvas);
				break;
			case C:
				canvas.setColor(RED_FILL);
				drawSlotLow(canvas);
				drawSlotHigh(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotTop(canvas);
				break;
			case VL:
			case VLC:
				canvas.setColor(GREEN_FILL);
				drawSlotHighMid(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			case CV:
				canvas.setColor(PURPLE);
				drawSlotLow(canvas);
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
			default:
				canvas.setColor(stateStack);
				drawSlotBottomPair(canvas);
				drawSlotLow(canvas);
				drawSlotLowMid(canvas);
				drawSlotHighMid(canvas);
				drawSlotHigh(canvas);
				drawSlotTop(canvas);
				break;
		}
	}
}
