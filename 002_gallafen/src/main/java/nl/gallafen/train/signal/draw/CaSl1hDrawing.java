package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemD;

/**
 * High searchlight signal with one head.
 */
public final class CaSl1hDrawing extends LampColumnDrawing {

    public CaSl1hDrawing() {
        super(SignalSystemD.ALL, SignalSymbolBase.WHITE);
    }
}
