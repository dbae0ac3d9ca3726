/*
 * Turns a SignalAspect3 value into colours for five lamps: top, lower, middle, side and mast head.
 * The colours are the inherited colorCaution and colorProceed, or COLOR_OFF. paintSignal draws
 * only the body, plus the detail when withDetail is true, and does not call the superclass. Every
 * aspect painter sets all five lamps.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect3;

/**
 * Paints the signal lamps for each FbAspect.
 */
public final class LxSignalPainter extends SignalPainterBase {

	@Override
	public void paintSignal(Canvas g, boolean withDetail) {
		drawBody(g);
		if (withDetail) drawDetail(g);
	}

	@Override  
	public void paintAspect(Canvas g, SignalAspect3 aspect) {
		// Any constant without its own case falls to default and shows every lamp dark, but a null
		// aspect still throws NullPointerException.
		switch (aspect) {
			case WARN: paintWarning(g); break;
			case FB1A: paintFlankAspect1(g); break;
			case FB2A: paintFlankAspect2(g); break;
			case FB3A: paintFlankAspect3(g); break;
			case FB5A: paintFlankAspect5(g); break;
			case ALL: paintAllOn(g); break;
			default: paintDarkLights(g); break;
		}
	}
	
	private void paintDarkLights(Canvas g) {
		g.setColor(COLOR_OFF);
		drawTopLamp(g);
		drawLowerLamp(g);
		drawMiddleLamp(g);
		drawSideLamp(g);
		drawMastHead(g);
	}

	private void paintAllOn(Canvas g) {
		g.setColor(colorCaution);
		drawTopLamp(g);
		drawLowerLamp(g);
		drawMastHead(g);
			
		g.setColor(colorProceed);
		drawMiddleLamp(g);
		drawSideLamp(g);
	}

	private void paintWarning(Canvas g) {
		g.setColor(colorCaution);
		drawTopLamp(g);
		drawLowerLamp(g);
		
		g.setColor(COLOR_OFF);
		drawMiddleLamp(g);
		drawSideLamp(g);

		// The mast head is drawn after the COLOR_OFF setting, so it is dark here; only FB5A and
		// ALL light it, in colorCaution.
		drawMastHead(g);
	}

	private void paintFlankAspect1(Canvas g) {
		g.setColor(colorProceed);
		drawMiddleLamp(g);
		drawSideLamp(g);
		
		g.setColor(COLOR_OFF);
		drawTopLamp(g);
		drawLowerLamp(g);

		drawMastHead(g);
	}

	private void paintFlankAspect2(Canvas g) {
		g.setColor(colorCaution);
		drawTopLamp(g);

		g.setColor(colorProceed);
		drawMiddleLamp(g);
		
		g.setColor(COLOR_OFF);
		drawLowerLamp(g);
		drawSideLamp(g);

		drawMastHead(g);
	}

	private void paintFlankAspect3(Canvas g) {
		g.setColor(colorCaution);
		drawTopLamp(g);
		
		g.setColor(colorProceed);
		drawMiddleLamp(g);
		drawSideLamp(g);
		
		g.setColor(COLOR_OFF);
		drawLowerLamp(g);
		
		drawMastHead(g);
	}

	private void paintFlankAspect5(Canvas g) {
		g.setColor(colorCaution);
		drawMastHead(g);

		g.setColor(colorProceed);
		drawMiddleLamp(g);
		drawSideLamp(g);
		
		g.setColor(COLOR_OFF);
		drawTopLamp(g);
		drawLowerLamp(g);
	}
}
