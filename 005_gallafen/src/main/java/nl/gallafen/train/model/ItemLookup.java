package nl.gallafen.train.model;

/**
 * Finds an item by its name.
 */
public interface ItemLookup {

  /** @return the item of the name, or null when there is none */
  Item lookup(String name);
}
