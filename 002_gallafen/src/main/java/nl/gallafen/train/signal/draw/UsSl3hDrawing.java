package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemC;

/**
 * High searchlight signal with three heads, one above the other.
 */
public final class UsSl3hDrawing extends LampColumnDrawing {

    public UsSl3hDrawing() {
        super(SignalSystemC.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
