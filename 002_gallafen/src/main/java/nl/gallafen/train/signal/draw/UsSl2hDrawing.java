package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemC;

/**
 * High searchlight signal with two heads, one above the other.
 */
public final class UsSl2hDrawing extends LampColumnDrawing {

    public UsSl2hDrawing() {
        super(SignalSystemC.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
