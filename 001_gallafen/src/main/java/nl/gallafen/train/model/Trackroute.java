package nl.gallafen.train.model;

/**
 * A track route of the layout: a named item that the trackroute editors list, select and edit.
 */
public interface Trackroute extends Item2 {
}
