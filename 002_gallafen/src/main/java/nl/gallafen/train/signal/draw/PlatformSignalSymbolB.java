/*
 * Paints a two-lamp platform signal symbol, green and lower yellow, outlined by the shared housing
 * in COLOR_ON. drawAspect lights green for HL1 and HL4, yellow for HL7 and HL10, and both for ALL,
 * and leaves both lamps dark for any other state.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class PlatformSignalSymbolB extends ComplexDrawer {
	
    @Override
    public final double getHeight() {
        return 16.8;
    }

    @Override
	public final void drawBody(final Canvas canvas, final boolean withBaseLine) {
        canvas.setColor(COLOR_ON);
        this.drawHousing(canvas);
        if(withBaseLine) {
            // The base line is 9.24 wide and sits at y 8.4, which is half the 16.8 height below
            // the origin.
            canvas.drawLine(-4.62, 8.4, 4.62, 8.4);
        }
    }
    
    @Override
	public void drawAspect(final Canvas canvas, final HeadState state) {
        switch (state) {
            case HL1:
            case HL4: {
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawLowerYellowLamp(canvas);
            	break;
            }
        	
            case HL7:
            case HL10: {
            	canvas.setColor(YELLOW);
            	this.drawLowerYellowLamp(canvas);
                canvas.setColor(COLOR_OFF);
                this.drawGreenLamp(canvas);
            	break;
            }
        	
            case ALL: {
            	canvas.setColor(GREEN);
                this.drawGreenLamp(canvas);
                canvas.setColor(YELLOW);
	            this.drawLowerYellowLamp(canvas);
            	break;
            }
        	
            default: {
            	canvas.setColor(COLOR_OFF);
                this.drawGreenLamp(canvas);
                this.drawLowerYellowLamp(canvas);
            	
            }
        }
    }
}
