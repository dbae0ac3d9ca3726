package nl.gallafen.train.model;

/**
 * Something that tells which kind of dot it shows.
 */
public interface DotSource {

    DotType getDotType();
}
