package nl.gallafen.train.model;

/**
 * What a stop refers to.
 */
public interface StopObject {
}
