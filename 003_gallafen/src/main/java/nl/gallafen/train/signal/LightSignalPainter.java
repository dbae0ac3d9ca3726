/*
 * Paints the blades of a light signal for a HeadAspect: HP0 shows the upper blade, HP1 the centre
 * blade, ALL both, and any other aspect draws nothing.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadAspect;

public final class LightSignalPainter extends HeadSignalPainterBase {
  
@Override
public void drawLampsFor(Canvas canvas, HeadAspect heads) {
	switch (heads) {
	case HP0:
	    drawHeadUpper(canvas);
	    break;
	case HP1:
	    drawHeadCentre(canvas);
	    break;
	case ALL:
	    drawHeadUpper(canvas);
	    drawHeadCentre(canvas);
	    break;
	default:
	    break;
	}
}
  
}
