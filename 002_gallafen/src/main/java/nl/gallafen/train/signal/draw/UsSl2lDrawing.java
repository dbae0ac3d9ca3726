package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemC;

/**
 * Low searchlight signal with two heads, one above the other.
 */
public final class UsSl2lDrawing extends LampColumnDrawing {

    public UsSl2lDrawing() {
        super(SignalSystemC.ALL, SignalSymbolBase.WHITE, SignalSymbolBase.WHITE);
    }
}
