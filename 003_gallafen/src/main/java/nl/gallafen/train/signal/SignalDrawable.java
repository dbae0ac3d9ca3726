package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Base for the signal symbols that show the NS aspects of a {@link SignalSystemA}.
 */
public abstract class SignalDrawable extends SymbolDrawing {

  public static final Color2 greenLamp = Color2.ofRgb(0, 138, 83);
  public static final Color2 yellowLamp = Color2.ofRgb(254, 204, 17);
  public static final Color2 whiteLamp = Color2.BLACK;

  @Override
  public final void draw(Canvas canvas, DrawState aspect) {
    // Any state that is not a SignalSystemA, null included, is drawn as ALL.
    if (aspect instanceof SignalSystemA) {
      drawAspect(canvas, (SignalSystemA) aspect);
    } else {
      drawAspect(canvas, SignalSystemA.ALL);
    }
  }

  public abstract void drawAspect(Canvas canvas, SignalSystemA aspect);

}
