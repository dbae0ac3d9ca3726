package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemB;

/**
 * Three-aspect head: red, yellow and green lamps, top to bottom.
 */
public final class UkH3aDrawing extends LampColumnDrawing {

    public UkH3aDrawing() {
        super(SignalSystemB.ALL, SignalSymbolBase.RED, SignalSymbolBase.YELLOW, SignalSymbolBase.GREEN);
    }
}
