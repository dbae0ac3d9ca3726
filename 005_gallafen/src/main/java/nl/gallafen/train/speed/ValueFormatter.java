/*
 * Turns an int value into display text for an Address2.
 */
package nl.gallafen.train.speed;

import nl.gallafen.train.model.Address2;

public interface ValueFormatter {

  String format(Address2 address, int value);
}
