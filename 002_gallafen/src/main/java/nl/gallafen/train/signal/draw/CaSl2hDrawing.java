package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemD;

/**
 * High searchlight signal with two heads, one above the other.
 */
public final class CaSl2hDrawing extends LampColumnDrawing {

    public CaSl2hDrawing() {
        super(SignalSystemD.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
