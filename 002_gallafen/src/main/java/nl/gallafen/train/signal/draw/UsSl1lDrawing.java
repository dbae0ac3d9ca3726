package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemC;

/**
 * Low searchlight signal with one head.
 */
public final class UsSl1lDrawing extends LampColumnDrawing {

    public UsSl1lDrawing() {
        super(SignalSystemC.ALL, SignalSymbolBase.WHITE);
    }
}
