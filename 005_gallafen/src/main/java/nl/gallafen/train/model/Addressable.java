/*
 * Lets an entity report its address as a Grouping.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.util.Grouping;

/**
 * Addressable entity.
 *
 */
public interface Addressable {

  Grouping getAddress();

}
