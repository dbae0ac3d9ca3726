package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemD;

/**
 * Low searchlight signal with two heads, one above the other.
 */
public final class CaSl2lDrawing extends LampColumnDrawing {

    public CaSl2lDrawing() {
        super(SignalSystemD.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
