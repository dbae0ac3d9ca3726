package nl.gallafen.train.model;

/**
 * The blocks of a layout, in the order the layout holds them.
 */
public interface BlockLayout {

    Iterable<Block2> getBlocks();
}
