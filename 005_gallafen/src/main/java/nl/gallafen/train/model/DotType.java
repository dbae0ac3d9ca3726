package nl.gallafen.train.model;

/**
 * Kind of dot shown for an item; OTHER when its source gives none.
 */
public enum DotType {

    OTHER
}
