package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemB;

/**
 * Four-aspect head with a route indicator: yellow, red, yellow and green lamps, top to bottom.
 */
public final class UkH4aDvDrawing extends LampColumnDrawing {

    public UkH4aDvDrawing() {
        super(SignalSystemB.ALL, SignalSymbolBase.YELLOW, SignalSymbolBase.RED, SignalSymbolBase.YELLOW, SignalSymbolBase.GREEN);
    }
}
