package nl.gallafen.train.model.path;

/**
 * The path that a block's cars are controlled along.
 */
public interface Path {
}
