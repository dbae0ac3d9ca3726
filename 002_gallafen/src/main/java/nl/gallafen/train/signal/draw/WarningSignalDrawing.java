/*
 * Draws a two-lamp warning signal with a digit display, chosen by an AspectType in drawAspect and
 * drawn with inherited lamp, housing and digit helpers.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;
import nl.gallafen.train.model.SignalAspect;

public final class WarningSignalDrawing extends BaseSignalDrawer {

	@Override
	public void drawLamp(Canvas canvas, boolean on) {
		drawHousing(canvas);
		drawLowerDisc(canvas);
	}

	@Override
	public void drawAspect(Canvas canvas, AspectType type) {
		switch(type){
		case WARN:
			canvas.setColor(colorOrange);
			drawLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawRightLamp(canvas);
			drawDigits(canvas, SignalAspect.OFF);
			break;
		case FB1A:
			canvas.setColor(colorGreen);
			drawRightLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftLamp(canvas);
			drawDigits(canvas, SignalAspect.OFF);
			break;
		// FBXA and ALL show the expected aspect as digits, drawn while colorOrange is still set;
		// the other cases pass SignalAspect.OFF.
		case FBXA:
			canvas.setColor(colorOrange);
			drawLeftLamp(canvas);
			drawDigits(canvas, getSecondaryAspect());
			canvas.setColor(COLOR_OFF);
			drawRightLamp(canvas);
			break;
		case ALL:
			canvas.setColor(colorOrange);
			drawLeftLamp(canvas);
			drawDigits(canvas, getSecondaryAspect());
			canvas.setColor(colorGreen);
			drawRightLamp(canvas);
			break;
		// Values without a case darken both lamps and pass OFF to the digits.
		default:
			canvas.setColor(COLOR_OFF);
			drawLeftLamp(canvas);
			drawRightLamp(canvas);
			drawDigits(canvas, SignalAspect.OFF);
			break;
		}
	}

}
