/*
 * Dispatch base for painters keyed by SignalKind: draw hands a SignalKind to the abstract drawKind
 * and uses SignalKind.ALL for any other DrawState, null included.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.SignalKind;

public abstract class TypedSignalPainter extends BaseSignal {

  @Override
  public final void draw(Canvas canvas, DrawState whichAspect) {
    if (whichAspect instanceof SignalKind) {
      drawKind(canvas, (SignalKind) whichAspect);
    } else {
      drawKind(canvas, SignalKind.ALL);
    }
  }

  public abstract void drawKind(Canvas canvas, SignalKind whichAspect);

}
