package nl.gallafen.train.signal;

/**
 * Common base class of the shape symbols.
 */
public abstract class ShapeBase extends SignalSymbol {

}
