/*
 * A Motorola connection type with no members beyond MessageTest.
 */
package nl.gallafen.train.motorola;

import nl.gallafen.train.control.MessageTest;

public interface MotorolaConnection extends MessageTest {

}
