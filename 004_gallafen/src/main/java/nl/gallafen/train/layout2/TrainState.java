package nl.gallafen.train.layout2;

/**
 * The <code>TrainState</code> enumeration.
 * 
 * <p>
 * The <code>TrainState</code> enumeration contains the states a train
 * XML element can be in.
 * 
 */
enum TrainState {
  /** No train sub-element detected. */
  NONE,
  
  /** The train description is currently read. */
  DESCRIPTION, 

  /** The train length is currently read. */
  LENGTH,

  /** The train speed is currently read. */
  SPEED,

  /** The train permissions is currently read. */
  PERMISSIONS,

  /** The comment is currently read. */
  COMMENT,
}
