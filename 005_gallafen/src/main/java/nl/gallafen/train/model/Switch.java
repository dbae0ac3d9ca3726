package nl.gallafen.train.model;

/**
 * Switch of the layout, controlled through its address.
 *
 */
public interface Switch {

  String getName();

  /** Address of the switch, or null if none is set. */
  Address2 getAddress();

}
