package nl.gallafen.train.model;

/**
 * A booster of the layout: a named item that the booster editors list, select and edit.
 */
public interface BoosterPart extends Item2 {
}
