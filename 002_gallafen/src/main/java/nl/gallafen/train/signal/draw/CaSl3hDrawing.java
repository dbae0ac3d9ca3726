package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemD;

/**
 * High searchlight signal with three heads, one above the other.
 */
public final class CaSl3hDrawing extends LampColumnDrawing {

    public CaSl3hDrawing() {
        super(SignalSystemD.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
