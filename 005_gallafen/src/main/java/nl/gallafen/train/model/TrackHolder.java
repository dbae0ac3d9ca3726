package nl.gallafen.train.model;

/**
 * Holder of a track: {@link #getItem()} gives the track held.
 */
public interface TrackHolder extends ItemHolder {
}
