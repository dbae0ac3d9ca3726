/*
 * Paints a combined signal symbol on SignalShapeBase: named lamps mapped onto the base's lamp
 * positions, plus an upper and a lower round head whose aspects come from getUpperHeadAspect and
 * getLowerHeadAspect. drawBody paints the housing lamps and then a housing at each round head's
 * coordinates. drawAspect chooses a branch by head state, paints the lit lamps or heads after
 * setting their colour, then paints the rest in COLOR_OFF. Every branch paints both heads, either
 * with the returned aspect or with SignalAspect.OFF. A lit upper head always follows
 * setColor(WHITE), and a lit lower head always follows setColor(YELLOW).
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.SignalAspect;

public class PlatformSignalSymbolC extends SignalShapeBase {

    // The lamps of this signal on the places of the shared housing: red below the centre, green
    // and yellow side by side, the white pair and the Zs 7 triple above, the spare lamp lower left.
    private void drawRedLamp(final Canvas canvas) {
        drawLowerCenterLamp(canvas);
    }

    private void drawGreenLamp(final Canvas canvas) {
        drawMidLeftLamp(canvas);
    }

    private void drawYellowLamp(final Canvas canvas) {
        drawMidRightLamp(canvas);
    }

    private void drawWhiteLamp(final Canvas canvas) {
        drawUpperLamps(canvas);
    }

    /**
     * drawZs1Lamp and drawMarkerLamp are called only from the HP0_ZS1 and KE branches; no other
     * branch paints them, lit or dark.
     */
    private void drawZs1Lamp(final Canvas canvas) {
        drawUpperCenterLamp(canvas);
    }

    private void drawMarkerLamp(final Canvas canvas) {
        drawUpperLeftLamp(canvas);
    }

    private void drawZs7Lamp(final Canvas canvas) {
        drawUpperTripleLamps(canvas);
    }

    private void drawSpareLamp(final Canvas canvas) {
        drawLowerLeftLamp(canvas);
    }
    
    @Override
    public final double getHeight() {
        return 32.13;
    }
    
    @Override
    public void drawBody(final Canvas canvas, final boolean withBaseLine) {
    	// The base line flag is ignored. The lamps are painted before the two round-head housings,
    	// so the housings lie on top wherever they overlap.
    	this.drawHousingLamps(canvas);
        this.drawHousingAt(canvas, UPPER_ROUND_HEAD.getX(), UPPER_ROUND_HEAD.getY());
        this.drawHousingAt(canvas, LOWER_ROUND_HEAD.getX(), LOWER_ROUND_HEAD.getY());
    }
    
	@Override
	public void drawAspect(final Canvas canvas, final HeadState state) {

        // A null state makes this enum switch throw a NullPointerException; any state not named
        // below reaches the default branch, where everything is dark.
        switch (state) {
            case HP0: {
            	// Only red is lit, and both heads are painted OFF after the lamps.
            	canvas.setColor(RED);
                this.drawRedLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawGreenLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case KS1: {
            	// Only green is lit.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
                break;
            }
        	
            case KS2: {
            	// Only yellow is lit.
            	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawGreenLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
                break;
            }
        	
            case KS1_ZS3: {
            	// The upper head shows the aspect returned by getUpperHeadAspect, not one derived
            	// from the state argument, next to the green lamp; the lower head is off.
            	canvas.setColor(WHITE);
                this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
                canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
                break;
            }
        	
            case KS2_ZS3:
        	{
                // Same as KS1_ZS3, with the yellow lamp in place of green.
                canvas.setColor(WHITE);
                this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
            	canvas.setColor(YELLOW);
                this.drawYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawGreenLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
                break;
            }
        	
            case KS1_ZS3V: {
            	// Green plus the lower head's aspect from getLowerHeadAspect are lit; the upper
            	// head is off.
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(YELLOW);
                this.drawLowerHeadAspect(canvas, this.getLowerHeadAspect());
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                break;
            }
        	
            case KS1_ZS3_ZS3V: {
            	// Both heads show their current aspects, plus the green lamp; no head is painted
            	// OFF in this branch.
            	canvas.setColor(WHITE);
                this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
            	canvas.setColor(YELLOW);
                this.drawLowerHeadAspect(canvas, this.getLowerHeadAspect());
                canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
            	this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
	            this.drawZs7Lamp(canvas);
            	break;
	        }
            
            case HP0_SH1: {
	            // Red is lit together with the white lamp pair.
	            canvas.setColor(RED);
	          	this.drawRedLamp(canvas);
                canvas.setColor(WHITE);
             	this.drawWhiteLamp(canvas);
                canvas.setColor(COLOR_OFF);
	            this.drawSpareLamp(canvas);
                this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
            	this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
            	this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case HP0_ZS7: {
	            // Red is lit together with the Zs 7 triple in yellow.
	            canvas.setColor(RED);
	           	this.drawRedLamp(canvas);
            	canvas.setColor(YELLOW);
            	this.drawZs7Lamp(canvas);
            	canvas.setColor(COLOR_OFF);
                this.drawSpareLamp(canvas);
	            this.drawGreenLamp(canvas);
                this.drawYellowLamp(canvas);
	            this.drawWhiteLamp(canvas);
	           	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
	        }
            
            case HP0_ZS1: {
	            // Red is lit with the upper centre lamp in white. The upper left lamp is painted
	            // dark, and the white pair is not painted in this branch.
	            canvas.setColor(RED);
            	this.drawRedLamp(canvas);
                canvas.setColor(WHITE);
            	this.drawZs1Lamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawSpareLamp(canvas);
                this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawMarkerLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
            	this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case ZS3: {
            	// Only the upper head is lit; every lamp called here is dark.
            	canvas.setColor(WHITE);
                this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
            	this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case ZS3V: {
            	// Only the lower head is lit.
            	canvas.setColor(YELLOW);
            	this.drawLowerHeadAspect(canvas, this.getLowerHeadAspect());
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
            	this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case ZS3_ZS3V: {
            	// Both heads are lit and no lamp is.
            	canvas.setColor(WHITE);
                this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
            	canvas.setColor(YELLOW);
            	this.drawLowerHeadAspect(canvas, this.getLowerHeadAspect());
                canvas.setColor(COLOR_OFF);
            	this.drawGreenLamp(canvas);
            	this.drawSpareLamp(canvas);
            	this.drawRedLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
                this.drawZs7Lamp(canvas);
            	break;
            }
        	
            case KE: {
            	// Only the upper left lamp is lit. The upper centre lamp is painted dark, and the
            	// white pair is not painted.
            	canvas.setColor(WHITE);
                this.drawMarkerLamp(canvas);
                canvas.setColor(COLOR_OFF);
            	this.drawSpareLamp(canvas);
            	this.drawRedLamp(canvas);
                this.drawGreenLamp(canvas);
                this.drawYellowLamp(canvas);
                this.drawZs1Lamp(canvas);
                this.drawZs7Lamp(canvas);
            	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
                this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            	break;
            }
        	
            case ALL: {
            	// Red, green, yellow, the white pair and both heads are lit. The spare lamp and
            	// the Zs 7 triple are painted dark, and the upper centre and upper left lamps are
            	// not painted.
            	canvas.setColor(RED);
	            this.drawRedLamp(canvas);
            	canvas.setColor(GREEN);
            	this.drawGreenLamp(canvas);
            	canvas.setColor(YELLOW);
	           	this.drawYellowLamp(canvas);
            	this.drawLowerHeadAspect(canvas, this.getLowerHeadAspect());
            	canvas.setColor(WHITE);
            	this.drawWhiteLamp(canvas);
            	this.drawUpperHeadAspect(canvas, this.getUpperHeadAspect());
            	canvas.setColor(COLOR_OFF);
            	this.drawSpareLamp(canvas);
            	this.drawZs7Lamp(canvas);
	           	break;
            }
        	
            default: {
            	// The lamps the other branches share and both heads are painted dark; the upper
            	// centre and upper left lamps are not painted.
            	canvas.setColor(COLOR_OFF);
	            this.drawSpareLamp(canvas);
                this.drawRedLamp(canvas);
              	this.drawGreenLamp(canvas);
            	this.drawYellowLamp(canvas);
                this.drawWhiteLamp(canvas);
	           	this.drawZs7Lamp(canvas);
	           	
                this.drawUpperHeadAspect(canvas, SignalAspect.OFF);
            	this.drawLowerHeadAspect(canvas, SignalAspect.OFF);
            }
        }
	}
}
