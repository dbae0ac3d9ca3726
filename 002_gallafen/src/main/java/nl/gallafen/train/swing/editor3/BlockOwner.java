package nl.gallafen.train.swing.editor3;

/**
 * The block editor that holds the panels of the two sides of a block.
 */
interface BlockOwner {
}
