package nl.gallafen.train.accessory;

/**
 * Something that is opened or initialized once and disposed at the end of its life.
 * The hooks themselves are declared by the sub-interfaces, such as {@link Port}.
 */
public interface Lifecycle {
}
