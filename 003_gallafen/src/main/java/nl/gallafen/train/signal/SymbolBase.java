package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.LampAspect;

/**
 * Shared lamp colours and the dispatch from a general state to a lamp aspect.
 */
public abstract class SymbolBase extends SymbolDrawing {
  public static final Color2 WARNING_COLOR = Color2.ofRgb(224, 122, 42);
  public static final Color2 ON_COLOR = Color2.ofRgb(0, 154, 71);

  @Override
  public final void draw(Canvas canvas, DrawState state) {
    // A state that is not a LampAspect, null included, is drawn as ALL, which lights every lamp.
    if (state instanceof LampAspect) {
      drawLampAspect(canvas, (LampAspect) state);
    } else {
      drawLampAspect(canvas, LampAspect.ALL);
    }
  }

  public abstract void drawLampAspect(Canvas canvas, LampAspect aspect);

}
