package nl.gallafen.train.model;

/**
 * An element of the layout as a list of elements holds it: known by its name.
 */
public interface ElementBase {

    String getName();
}
