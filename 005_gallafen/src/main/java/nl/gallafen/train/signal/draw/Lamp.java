package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampState;

/**
 * A single lamp at a fixed place on a signal, drawn lit or dark.
 */
public interface Lamp {

    void drawLamp(Canvas g, LampState state);
}
