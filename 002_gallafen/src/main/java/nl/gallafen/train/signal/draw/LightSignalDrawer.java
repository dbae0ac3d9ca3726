/*
 * Holds the red, yellow, green and black lamp colours for light signal symbols and routes draw
 * calls to drawAspect. A LightSignalAspect passes straight through, while any other aspect, null
 * included, is drawn as LightSignalAspect.ALL.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.LightSignalAspect;

public abstract class LightSignalDrawer extends SymbolBase {

    public static final Color2 RED = Color2.ofRgb(209, 32, 43);
    public static final Color2 YELLOW = Color2.ofRgb(240, 192, 64);
    public static final Color2 GREEN = Color2.ofRgb(0, 154, 71);
    
    public static final Color2 BLACK = Color2.BLACK;


    @Override
    public final void draw(final Canvas p, final Aspect state) {
        if ( state instanceof LightSignalAspect ) {
            drawAspect(p, (LightSignalAspect) state);
        }
        else {
            drawAspect(p, LightSignalAspect.ALL);
        }
    }

    public abstract void drawAspect(Canvas p, LightSignalAspect state);

}
