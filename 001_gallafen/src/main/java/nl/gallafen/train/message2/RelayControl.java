/*
 * Lets TurntableHandler switch a relay by address without knowing the device protocol.
 */
package nl.gallafen.train.message2;

public interface RelayControl
{
	boolean setRelay(int address);
}
