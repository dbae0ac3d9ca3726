package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemB;

/**
 * Three-aspect head with a route indicator: red, yellow and green lamps, top to bottom.
 */
public final class UkH3aDvDrawing extends LampColumnDrawing {

    public UkH3aDvDrawing() {
        super(SignalSystemB.ALL, SignalSymbolBase.RED, SignalSymbolBase.YELLOW, SignalSymbolBase.GREEN);
    }
}
