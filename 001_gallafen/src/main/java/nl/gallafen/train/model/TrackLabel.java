package nl.gallafen.train.model;

/**
 * A layout item whose addresses are shown in the booster address grouping.
 */
public interface TrackLabel extends Item2 {
}
