/*
 * Paints a platform signal symbol on a ComplexDrawer base. drawBody shifts the canvas up by 2.1
 * and outlines the housing and the lower housing in COLOR_ON. drawAspect first paints the white
 * signal lamp dark, then, for the given head state, sets each lit lamp's colour before its call
 * and paints the other lamps in COLOR_OFF. The lamp calls take no colour argument, so each one
 * takes whatever the last setColor chose, and moving a call past a setColor changes its colour.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class PlatformSignalSymbolA extends ComplexDrawer {
    
    @Override
	public final double getHeight() {
        return 21.0;
    }
    
    @Override
	public final void drawBody(final Canvas canvas, final boolean withBaseLine) {
        // The shift stays on the canvas and is not undone here, so anything drawn on this canvas
        // afterwards is also 2.1 higher unless the caller restores it.
        canvas.translate(0.0, -2.1);
        canvas.setColor(COLOR_ON);
        // The housing outlines are drawn in COLOR_ON; the lamp colours are applied later in
        // drawAspect. The base line flag is not used here.
        this.drawHousing(canvas);
        this.drawLowerHousing(canvas);
    }
    
    // Lit lamps are drawn in their colours first, then all remaining lamps dark.
    @Override
	public void drawAspect(final Canvas canvas, final HeadState state) {
        // Because of this dark fill, any branch that does not relight the white signal lamp leaves
        // it dark; only HL13_ZS1 and KE repaint it white.
        canvas.setColor(COLOR_OFF);
        this.drawWhiteSignalLamp(canvas);
        // A null state makes this enum switch throw a NullPointerException; states not named below
        // reach the default branch.
        switch (state) {
            case HL1:
            case HL4: {
            	// Only the green lamp is lit.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL2:
            case HL5: {
            	// Both green lamps and the first yellow lamp are lit.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL3A:
            case HL6A: {
            	// Green and the first yellow are lit; the second green and second yellow stay
            	// dark. That is what separates this case from HL2 and HL3B.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL3B:
            case HL6B: {
            	// Green and both yellow lamps are lit.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                this.drawSecondYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
            	this.drawSecondGreenLamp(canvas);
            	break;
            }
        	
            case HL13:
            case HP0: {
            	// Only the first red lamp is lit; the second red stays dark.
            	canvas.setColor(RED);
                this.drawRedLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawGreenLamp(canvas);
            	this.drawWhiteLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL13E: {
            	// The mirror of HL13: the second red lamp is lit and the first red is painted
            	// dark.
            	canvas.setColor(RED);
                this.drawSecondRedLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawGreenLamp(canvas);
            	this.drawWhiteLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL13_RA12: {
            	// Red plus the white lamp are lit; the white signal lamp keeps its dark fill from
            	// the first step.
            	canvas.setColor(RED);
                this.drawRedLamp(canvas);
                canvas.setColor(WHITE);
                this.drawWhiteLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL13_ZS1: {
            	// This branch lights the white signal lamp, not the white lamp, and paints the
            	// auxiliary lamp dark. The white lamp itself is painted dark here.
            	canvas.setColor(RED);
                this.drawRedLamp(canvas);
                canvas.setColor(WHITE);
                this.drawWhiteSignalLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawSecondGreenLamp(canvas);
                this.drawSecondYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawAuxiliaryLamp(canvas);
            	break;
            }
        	
            case HL_40: {
            	// Only the first yellow lamp is lit.
            	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
            	this.drawSecondGreenLamp(canvas);
            	this.drawSecondYellowLamp(canvas);
            	break;
            }
        	
            case HL_60: {
            	// Both yellow lamps are lit and both green lamps are dark.
            	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                this.drawSecondYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
            	this.drawWhiteLamp(canvas);
                this.drawSecondGreenLamp(canvas);
            	break;
            }
        	
            case HL_100: {
            	// The first yellow and the second green are lit; the first green is dark, unlike
            	// HL2 where both greens are lit.
            	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(GREEN);
                this.drawSecondGreenLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
                this.drawRedLamp(canvas);
	            this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawSecondYellowLamp(canvas);
	            break;
            }
        	
            case KE: {
            	// Only the white signal lamp is lit; the auxiliary lamp is painted dark, as in
            	// HL13_ZS1.
            	canvas.setColor(WHITE);
                this.drawWhiteSignalLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawRedLamp(canvas);
                this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawSecondRedLamp(canvas);
            	this.drawSecondGreenLamp(canvas);
            	this.drawSecondYellowLamp(canvas);
            	this.drawWhiteLamp(canvas);
            	this.drawAuxiliaryLamp(canvas);
            	break;
            }
        	
            case ALL: {
            	// Every red, green, yellow and white lamp is lit. The white signal lamp keeps its
            	// dark fill from the first step, and the auxiliary lamp is not painted.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                this.drawSecondGreenLamp(canvas);
               	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                this.drawSecondYellowLamp(canvas);
                canvas.setColor(RED);
                this.drawRedLamp(canvas);
                this.drawSecondRedLamp(canvas);
            	canvas.setColor(WHITE);
                this.drawWhiteLamp(canvas);
            	break;
            }
        	
            default: {
            	// Every lamp except the auxiliary lamp ends dark; the white signal lamp is already
            	// dark from the first step.
            	canvas.setColor(COLOR_OFF);
                this.drawGreenLamp(canvas);
                this.drawRedLamp(canvas);
	            this.drawSecondRedLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawYellowLamp(canvas);
	            this.drawSecondGreenLamp(canvas);
            	this.drawSecondYellowLamp(canvas);
            }
        }
    }
}
