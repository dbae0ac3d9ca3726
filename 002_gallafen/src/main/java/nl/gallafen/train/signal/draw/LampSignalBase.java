package nl.gallafen.train.signal.draw;

/**
 * Base of the lamp signal symbols whose state is a head state: a body drawn by drawBody and round
 * lamps painted per aspect in the colours of {@link SignalSymbolBase}.
 */
public abstract class LampSignalBase extends SignalSymbolBase {
}
