/*
 * Draws a five-lamp light signal whose lit lamps and colours are chosen by an AspectType in
 * drawAspect, using inherited housing and lamp helpers.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

public final class LightSignalDrawing extends LightSignalBase {

	@Override
	public void drawLamp(Canvas canvas, boolean on) {
		drawTopHousing(canvas);
		if (on) {
			drawBottomHousing(canvas);
		}
	}

	@Override
	public void drawAspect(Canvas canvas, AspectType type) {
		switch(type){
		case WARN:
			canvas.setColor(colorOrange);
			drawRedLamp(canvas);
			drawGreenLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			drawYellowLamp(canvas);
			break;
		case FB1A:
			canvas.setColor(colorGreen);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawRedLamp(canvas);
			drawGreenLamp(canvas);
			drawYellowLamp(canvas);
			break;
		case FB2A:
			canvas.setColor(colorOrange);
			drawRedLamp(canvas);
			canvas.setColor(colorGreen);
			drawOrangeLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawGreenLamp(canvas);
			drawWhiteLamp(canvas);
			drawYellowLamp(canvas);
			break;
		case FB3A:
			canvas.setColor(colorOrange);
			drawRedLamp(canvas);
			canvas.setColor(colorGreen);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawGreenLamp(canvas);
			drawYellowLamp(canvas);
			break;
		case FB5A:
			canvas.setColor(colorOrange);
			drawYellowLamp(canvas);
			canvas.setColor(colorGreen);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawRedLamp(canvas);
			drawGreenLamp(canvas);
			break;
		// ALL lights every lamp, three in colorOrange and two in colorGreen.
		case ALL:
			canvas.setColor(colorOrange);
			drawRedLamp(canvas);
			drawGreenLamp(canvas);
			drawYellowLamp(canvas);
			canvas.setColor(colorGreen);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			break;
		// Values without a case leave all five lamps dark.
		default:
			canvas.setColor(COLOR_OFF);
			drawRedLamp(canvas);
			drawGreenLamp(canvas);
			drawOrangeLamp(canvas);
			drawWhiteLamp(canvas);
			drawYellowLamp(canvas);
			break;
		}
	}

}
