package nl.gallafen.train.protocol;

/**
 * Flags a {@link NodeInfo} can carry; {@link NodeCollection#findNode} looks nodes up by one.
 */
public enum NodeFlag {
}
