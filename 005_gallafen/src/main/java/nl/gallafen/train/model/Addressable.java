package nl.gallafen.train.model;

import nl.gallafen.train.speed.Grouping;

/**
 * Addressable entity.
 *
 */
public interface Addressable {

  Grouping getAddress();

}
