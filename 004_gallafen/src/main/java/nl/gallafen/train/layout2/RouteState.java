package nl.gallafen.train.layout2;

/**
 * The <code>RouteState</code> enumeration.
 * 
 * <p>
 * The <code>RouteState</code> enumeration contains the state a
 * route XML element can be in.
 * 
 */
enum RouteState {
  /** No route state available. */
  NONE,

  /** The route description is current read. */
  DESCRIPTION, 

  /** The route repeat count is currently read. */
  REPEAT,
  
  /** The route reservation is currently read. */
  RESERVATION,

  /** The route aspect is currently read. */
  DIRECTION_CHANGE,

  /** The route accessory change is now read. */
  ACCESSORY,

  /** The comment is currently read. */
  COMMENT,

  /** The route items are now read. */
  ITEMS,

  /** The route locomotives are now read. */
  LOCOMOTIVES,

  /** The locomotive is currently read. */
  LOCOMOTIVE,
}
