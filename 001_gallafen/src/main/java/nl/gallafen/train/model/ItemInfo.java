package nl.gallafen.train.model;

/**
 * The name and description by which an item is shown in a list or table.
 */
public interface ItemInfo {

	String getName();

	String getDescription();
}
