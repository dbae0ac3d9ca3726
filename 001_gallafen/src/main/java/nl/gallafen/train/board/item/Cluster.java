package nl.gallafen.train.board.item;

/**
 * A group of items that the editor keeps together.
 */
public interface Cluster extends ItemGroup {
}
