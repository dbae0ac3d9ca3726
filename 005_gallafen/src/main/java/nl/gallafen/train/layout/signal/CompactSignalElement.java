package nl.gallafen.train.layout.signal;

/**
 * A signal element drawn in a single cell.
 */
public interface CompactSignalElement extends SignalElement {
}
