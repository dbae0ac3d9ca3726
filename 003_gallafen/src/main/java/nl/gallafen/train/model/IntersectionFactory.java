package nl.gallafen.train.model;

/**
 * Creates the intersections of a layout while it is read.
 */
public interface IntersectionFactory {

  /**
   * @param name        the name of the new intersection.
   * @param description its description.
   * @param type        its type.
   * @return the intersection, added to the layout.
   */
  IntersectionDef create(String name, String description, ItemKind type);

}
