package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The blocks of a layout, by name.
 */
public interface BlockRegistry {

  /**
   * @param name the name of the new block.
   * @return the block, added to the layout.
   */
  Block2 create(String name);

  /**
   * @param name the name of a block.
   * @return the block of that name, or null when the layout holds none.
   */
  Block2 findBlock(String name);

  /**
   * @return every block of the layout.
   */
  ImmutableList getAll();

}
