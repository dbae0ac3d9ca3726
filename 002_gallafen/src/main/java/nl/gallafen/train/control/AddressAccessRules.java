/*
 * Read and write permission checks for one node identifier.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.Identifier;

public interface AddressAccessRules {

	boolean allowsRead(Identifier id);

	boolean allowsWrite(Identifier id);

}
