package nl.gallafen.train.model;

/**
 * An element of the layout as the editors and exports see it: something with a name and a
 * description.
 */
public interface ElementProperties {

	String getName();

	String getDescription();
}
