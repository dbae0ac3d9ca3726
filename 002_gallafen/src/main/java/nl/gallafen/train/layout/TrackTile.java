package nl.gallafen.train.layout;

/**
 * Tile holding a {@link Connection}.
 */
public interface TrackTile extends Connection {

}
