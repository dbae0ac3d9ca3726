package nl.gallafen.train.model;

/**
 * A catalog of the items that are placed in the cells of a grid, such as cars and functions.
 */
public interface ItemCatalog extends Catalog {
}
