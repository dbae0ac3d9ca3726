package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemC;

/**
 * High searchlight signal with one head.
 */
public final class UsSl1hDrawing extends LampColumnDrawing {

    public UsSl1hDrawing() {
        super(SignalSystemC.ALL, SignalSymbolBase.WHITE);
    }
}
