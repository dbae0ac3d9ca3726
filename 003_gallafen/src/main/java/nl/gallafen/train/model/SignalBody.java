package nl.gallafen.train.model;

/**
 * The body of a signal lamp.
 */
public interface SignalBody {
}
