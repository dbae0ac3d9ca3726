package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryColor;

/**
 * Address and output of an accessory an interface switches.
 */
public interface AccessoryInfo {

  /** Returns the address index. */
  int getAddress();

  /** Returns the output of the address. */
  AccessoryColor getDirection();
}
