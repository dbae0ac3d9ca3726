package nl.gallafen.train.layout2;

/**
 * The <code>StationState</code> enumeration.
 * 
 * <p>
 * The <code>StationState</code> enumeration contains the states a stations
 * XML element can be in.
 * 
 */
enum StationState {
  /** No station sub-element detected. */
  NONE,

  /** Inside a station element. */
  STATION,

  /** The station description is currently read. */
  DESCRIPTION,

  /** The station block list is currently read. */
  BLOCKS,

  /** A block of the station block list is currently read. */
  BLOCK,

  /** The comment is currently read. */
  COMMENT,
}
