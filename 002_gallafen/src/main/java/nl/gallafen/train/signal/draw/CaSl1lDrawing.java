package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemD;

/**
 * Low searchlight signal with one head.
 */
public final class CaSl1lDrawing extends LampColumnDrawing {

    public CaSl1lDrawing() {
        super(SignalSystemD.ALL, SignalSymbolBase.WHITE);
    }
}
