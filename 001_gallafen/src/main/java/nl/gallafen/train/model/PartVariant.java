package nl.gallafen.train.model;

/**
 * A variant a part of the layout is shown in, such as the state of a light or the sides of a
 * connector; a part icon takes it as its style.
 */
public interface PartVariant {

}
