package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.SignalSystemB;

/**
 * Four-aspect head: yellow, red, yellow and green lamps, top to bottom.
 */
public final class UkH4aDrawing extends LampColumnDrawing {

    public UkH4aDrawing() {
        super(SignalSystemB.ALL, SignalSymbolBase.YELLOW, SignalSymbolBase.RED, SignalSymbolBase.YELLOW, SignalSymbolBase.GREEN);
    }
}
