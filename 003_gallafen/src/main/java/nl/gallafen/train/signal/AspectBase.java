package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;
import nl.gallafen.train.model.DrawState;

/**
 * Narrows the generic DrawState to a DivisionAspect before drawing.
 */
public abstract class AspectBase extends BaseSignal {

  @Override
  public final void draw(Canvas canvas, DrawState whichAspect) {
    // A state that is not a DivisionAspect, including null, falls back to ALL, which shows every
    // lamp lit.
    if (whichAspect instanceof DivisionAspect) {
      drawSignalAspect(canvas, (DivisionAspect) whichAspect);
    } else {
      drawSignalAspect(canvas, DivisionAspect.ALL);
    }
  }

  public abstract void drawSignalAspect(Canvas canvas, DivisionAspect aspect);

}
