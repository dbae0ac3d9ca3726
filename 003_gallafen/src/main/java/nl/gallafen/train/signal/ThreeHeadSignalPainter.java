/*
 * Paints the blades of a three-head signal per HeadAspect: HP0 shows upper and narrow, HP1 centre
 * and narrow, HP2 centre and lower, ALL centre, narrow and lower, and any other aspect nothing.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadAspect;

public final class ThreeHeadSignalPainter extends HeadSignalPainterBase {
 
@Override
public void drawLampsFor(Canvas canvas, HeadAspect heads) {
	switch (heads) {
	case HP0:
	    drawHeadUpper(canvas);
	    drawHeadNarrow(canvas);
	    break;
	case HP1:
	    drawHeadCentre(canvas);
	    drawHeadNarrow(canvas);
	    break;
	case HP2:
	    drawHeadCentre(canvas);
	    drawHeadLower(canvas);
	    break;
	case ALL:
	    drawHeadCentre(canvas);
	    drawHeadNarrow(canvas);
	    drawHeadLower(canvas);
	    break;
	default:
		break;
	}
}
  
}
