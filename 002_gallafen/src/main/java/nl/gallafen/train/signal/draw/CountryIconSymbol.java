/*
 * Picks a small emblem for a signal's aspect rule set and paints it around the canvas origin,
 * inside the 16.8 by 16.8 box that both size getters report, so no coordinate goes past ±8.4. draw
 * returns early for hidden signals, switches on the rules and hands the canvas to one static
 * painter. Several rule sets share a painter, and the NMBS, US and CA painters reuse the default
 * emblem. Each painter sets the colour before its shapes and paints back to front, so later fills
 * cover earlier ones, and drawLamp paints nothing.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.AspectRules;
import nl.gallafen.train.model.Signal3;

public final class CountryIconSymbol extends SignalDrawing {
    
    /**
     * Half of this value, 8.4, is the half-extent that the painters write as literals; the getters
     * also return 16.8 as a literal.
     */
    private static final double SIZE = 16.8;
    private static final Color2 redColor = Color2.ofRgb(224, 0, 0);
    private static final Color2 blueColor = Color2.ofRgb(24, 80, 160);
    private static final Stroke thinStroke = Stroke.ofWidth(0.5);
    
    @Override
	public double getWidth2() {
        return 16.8;
    }
    
    @Override
	public double getHeight2() {
        return 16.8;
    }
    
    @Override
	public void drawLamp(final Canvas canvas, final boolean withBaseLine) {
    }
    
    // Draws an emblem for the signal's rule set; hidden signals get none.
    @Override
	public void draw(final Canvas canvas, final Signal3 signal) {
        if(signal.isHidden()) {
            return;
        }
        final AspectRules rules = signal.getRules();
        // A null rule set makes this enum switch throw a NullPointerException; any value not named
        // below gets the default emblem.
        switch (rules) {
            case DB_HV:
            case DB_KS:
            case DR_HL: {
            	drawDbHv(canvas);
            	break;
            }
        	
            case SBB_L:
            case SBB_N: {
            	drawSbb(canvas);
                break;
            }
        	
            case OBB: {
            	drawObb(canvas);
                break;
            }
        	
            case NS: {
            	drawNs(canvas);
                break;
            }
        	
            case NMBS: {
            	drawNmbs(canvas);
                break;
            }
        	
            case SNCF: {
            	drawSncf(canvas);
                break;
            }
        	
            case UK: {
            	drawUk(canvas);
                break;
            }
        	
            case US: {
            	drawUs(canvas);
                break;
            }
        	
            case CA: {
            	drawCa(canvas);
                break;
            }
            
            case ROAD: {
            	drawRoad(canvas);
                break;
            }
        	
            default: {
            	drawDefault(canvas);
            }
        }
    }
    
    private static void drawDbHv(final Canvas canvas) {
        canvas.setColor(Color2.WHITE);
        // The outer white plate runs x from -8.4 to 8.4 and y from -5.25 to 5.25. The red plate is
        // inset 2.1 on every side: -8.4 + 2.1 = -6.3, and its width is 16.8 - 2 x 2.1 = 12.6.
        canvas.fillRoundRect(-8.4, -5.25, 16.8, 10.5, 2.1);
        canvas.setColor(redColor);
        canvas.fillRoundRect(-6.300000000000001, -3.15, 12.600000000000001, 6.3, 2.1);
        // The outline is drawn last with a solid stroke, so it lies on top of both fills.
        canvas.setStroke(Stroke.SOLID);
        canvas.setColor(Color2.BLACK);
        canvas.drawRoundRect(-8.4, -5.25, 16.8, 10.5, 2.1);
    }
    
    private static void drawSbb(final Canvas canvas) {
        canvas.setColor(redColor);
        canvas.fillCircle(0.0, 0.0, 8.4);
        // The rotation changes the canvas for every later shape, so the white bar is tilted; the
        // outline circle is centred on the origin and looks the same either way.
        canvas.rotate(-0.125);
        canvas.setColor(Color2.WHITE);
        // The bar spans the full 16.8 diameter and is 3.36 high, centred on the axis from -1.68 to
        // 1.68.
        canvas.fillRect(-8.4, -1.6800000000000002, 16.8, 3.3600000000000003);
        canvas.setStroke(thinStroke);
        canvas.setColor(Color2.BLACK);
        canvas.drawCircle(0.0, 0.0, 8.4);
    }
    
    private static void drawObb(final Canvas canvas) {
        // Three concentric discs of radius 8.4, 6.3 and 4.2 are painted largest first, leaving a
        // black ring 2.1 wide, then a white ring 2.1 wide, then a black centre disc.
        canvas.setColor(Color2.BLACK);
        canvas.fillCircle(0.0, 0.0, 8.4);
        canvas.setColor(Color2.WHITE);
        canvas.fillCircle(0.0, 0.0, 6.300000000000001);
        canvas.setColor(Color2.BLACK);
        canvas.fillCircle(0.0, 0.0, 4.2);
    }
    
    private static void drawNs(final Canvas canvas) {
        canvas.setColor(Color2.WHITE);
        canvas.fillRect(-8.4, -5.25, 16.8, 10.5);
        canvas.setColor(redColor);
        canvas.fillRect(-8.4, -1.05, 16.8, 2.1);
        canvas.setColor(Color2.BLACK);
        canvas.drawRect(-8.4, -5.25, 16.8, 10.5);
    }
    
    /**
     * Uses the default emblem, as drawUs and drawCa also do.
     */
    private static void drawNmbs(final Canvas canvas) {
        drawDefault(canvas);
    }
    
    private static void drawSncf(final Canvas canvas) {
        canvas.setColor(Color2.BLACK);
        // A 16.8 square backing centred on the origin, then discs of radius 7.14, 6.3 and 4.2,
        // each covering the middle of the one before.
        canvas.fillRoundRect(-8.4, -8.4, 16.8, 16.8, 8.4);
        canvas.setColor(Color2.WHITE);
        canvas.fillCircle(0.0, 0.0, 7.14);
        canvas.setColor(Color2.BLACK);
        canvas.fillCircle(0.0, 0.0, 6.300000000000001);
        canvas.setColor(redColor);
        canvas.fillCircle(0.0, 0.0, 4.2);
    }
    
    private static void drawUk(final Canvas canvas) {
        // A red plate with a white band across its full width, from y -1.75 to 1.75; unlike the
        // DB, NS and default plates, no outline is drawn.
        canvas.setColor(redColor);
        canvas.fillRect(-8.4, -5.25, 16.8, 10.5);
        canvas.setColor(Color2.WHITE);
        canvas.fillRect(-8.4, -1.75, 16.8, 3.5);
        
    }
    
    private static void drawUs(final Canvas canvas) {
        drawDefault(canvas);
    }
    
    private static void drawCa(final Canvas canvas) {
        drawDefault(canvas);
    }
    
    private static void drawRoad(final Canvas canvas) {
        canvas.setColor(blueColor);
        // Blue fills the whole box. The white bar runs x -2.1 to 2.1 and y -2.94 to 8.4 (-2.94 +
        // 11.34 = 8.4), so it reaches the bottom edge. The red bar runs y -5.04 to -0.84 and
        // covers the top of the white one.
        canvas.fillRect(-8.4, -8.4, 16.8, 16.8);
        canvas.setColor(Color2.WHITE);
        canvas.fillRect(-2.1, -2.94, 4.2, 11.34);
        canvas.setColor(redColor);
        canvas.fillRect(-5.04, -5.04, 10.08, 4.2);
    }
    
    /**
     * A red rounded plate on the same box as the DB plate, finished with a black outline.
     */
    private static void drawDefault(final Canvas canvas) {
        canvas.setColor(redColor);
        canvas.fillRoundRect(-8.4, -5.25, 16.8, 10.5, 2.1);
        canvas.setColor(Color2.WHITE);
        canvas.setColor(Color2.BLACK);
        canvas.drawRoundRect(-8.4, -5.25, 16.8, 10.5, 2.1);
    }
}
