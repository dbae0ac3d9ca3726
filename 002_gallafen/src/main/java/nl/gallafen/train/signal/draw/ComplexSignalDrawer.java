/*
 * Draws a multi-lamp head. drawBody shifts the canvas up by 2.1 and paints the body from parts K
 * and L, and drawAspect colours parts A to J for a head state. drawAspect first dims G and H, and
 * then each case lights its own parts and switches to the off colour for the rest, so every part
 * from A to J is painted on each call. States that share a case show the same lamps.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class ComplexSignalDrawer extends ComplexDrawer {

	@Override
	public final double getHeight() {
		return 21.0;
	}

	@Override
	public final void drawBody(final Canvas canvas, boolean top) {
		// The shift is not undone, so anything drawn afterwards on this canvas is also 2.1 units
		// higher.
		canvas.translate(0, -2.1);
		canvas.setColor(COLOR_ON);
		drawPartK(canvas);
		drawPartL(canvas);
	}

	/**
	 * Draws the given state.
	 */
	@Override
	public void drawAspect(final Canvas canvas, HeadState state) {
		// G and H are painted dark first because only HL13_ZS1 and KE light G. Every other case
		// leaves them out and relies on this step.
		canvas.setColor(COLOR_OFF);
		drawPartG(canvas);
		drawPartH(canvas);
		// The canvas colour persists between calls, so within a case each part takes the colour of
		// the nearest setColor above it. Moving a draw call across a setColor changes that lamp's
		// colour.
		switch (state) {
		case ALL:
			canvas.setColor(colorYellow);
			drawPartB(canvas);
			drawPartI(canvas);
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			drawPartJ(canvas);
			drawPartC(canvas);
			canvas.setColor(colorRed);
			drawPartA(canvas);
			drawPartE(canvas);
			canvas.setColor(colorWhite);
			drawPartF(canvas);
			break;

		case HL1:
		case HL4:
			canvas.setColor(colorYellow);
			drawPartB(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartD(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		case HL2:
		case HL5:
			canvas.setColor(colorYellow);
			drawPartB(canvas);
			drawPartI(canvas);
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartJ(canvas);
			break;

		case HL3A:
		case HL6A:
			canvas.setColor(colorYellow);
			drawPartB(canvas);
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		case HL3B:
		case HL6B:
			canvas.setColor(colorYellow);
			drawPartB(canvas);
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			drawPartJ(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartI(canvas);
			break;

		// These cases mirror the HL1 to HL6B pictures, with green C in place of yellow B. For
		// example, HL8 is green C and D plus yellow I, which is HL2 with B swapped for C.
		case HL7:
		case HL10:
			canvas.setColor(colorGreen);
			drawPartC(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartD(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		case HL8:
		case HL11:
			canvas.setColor(colorGreen);
			drawPartC(canvas);
			drawPartD(canvas);
			canvas.setColor(colorYellow);
			drawPartI(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartJ(canvas);
			break;

		case HL9A:
		case HL12A:
			canvas.setColor(colorGreen);
			drawPartC(canvas);
			drawPartD(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		case HL9B:
		case HL12B:
			canvas.setColor(colorGreen);
			drawPartC(canvas);
			drawPartD(canvas);
			drawPartJ(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartI(canvas);
			break;

		case HL13:
		case HP0:
			canvas.setColor(colorRed);
			drawPartA(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartC(canvas);
			drawPartF(canvas);
			drawPartD(canvas);
			drawPartE(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		// Red E is lit instead of red A, and A is drawn dark.
		case HL13E:
			canvas.setColor(colorRed);
			drawPartE(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartC(canvas);
			drawPartF(canvas);
			drawPartD(canvas);
			drawPartA(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		// Red A is lit together with white F.
		case HL13_RA12:
			canvas.setColor(colorRed);
			drawPartA(canvas);
			canvas.setColor(colorWhite);
			drawPartF(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartB(canvas);
			drawPartD(canvas);
			drawPartE(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		// Parts G and H replace F here and in KE; F is drawn dark in these states.
		case HL13_ZS1:
			canvas.setColor(colorRed);
			drawPartA(canvas);
			canvas.setColor(colorWhite);
			drawPartG(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartC(canvas);
			drawPartB(canvas);
			drawPartD(canvas);
			drawPartE(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			drawPartH(canvas);
			drawPartF(canvas);
			break;

		// HL_40, HL_60 and HL_100 light D alone, D with J, and D with yellow I. These are HL9A,
		// HL9B and HL8 without green C.
		case HL_40:
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartC(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;

		case HL_60:
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			drawPartJ(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartC(canvas);
			drawPartI(canvas);
			break;

		case HL_100:
			canvas.setColor(colorGreen);
			drawPartD(canvas);
			canvas.setColor(colorYellow);
			drawPartI(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartC(canvas);
			drawPartJ(canvas);
			break;

		// Only white G is lit, and unlike HL13_ZS1, A stays dark.
		case KE:
			canvas.setColor(colorWhite);
			drawPartG(canvas);
			canvas.setColor(COLOR_OFF);
			drawPartA(canvas);
			drawPartC(canvas);
			drawPartB(canvas);
			drawPartD(canvas);
			drawPartE(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			drawPartH(canvas);
			drawPartF(canvas);
			break;

		// Unknown states clear every part.
		default:
			canvas.setColor(COLOR_OFF);
			drawPartB(canvas);
			drawPartC(canvas);
			drawPartA(canvas);
			drawPartE(canvas);
			drawPartF(canvas);
			drawPartD(canvas);
			drawPartI(canvas);
			drawPartJ(canvas);
			break;
		}
	}

}
