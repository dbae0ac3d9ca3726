package nl.gallafen.train.model;

/**
 * An element of the layout as the editors and exports see it: something with a name.
 */
public interface ElementProperties {

	String getName();
}
