package nl.gallafen.train.model;

/**
 * Item shown by its description.
 */
public interface DescribedItem extends Item {

}
