package nl.gallafen.train.model.cache;

/**
 * The configuration a controller runs with.
 */
public interface Config {
}
