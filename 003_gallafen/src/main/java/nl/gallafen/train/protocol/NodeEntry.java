package nl.gallafen.train.protocol;

/**
 * One named entry of a node's address space, with its size in bytes.
 */
public interface NodeEntry {
    String getName();

    int getByteCount();
}
