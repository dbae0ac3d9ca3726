/*
 * Parse position of the blocks handler: between children or inside a block.
 */
package nl.gallafen.train.xml;

enum BlocksState {
    NONE,
    BLOCK
}
