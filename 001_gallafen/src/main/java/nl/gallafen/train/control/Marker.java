package nl.gallafen.train.control;

/** Marker interface. */
public interface Marker {

}
