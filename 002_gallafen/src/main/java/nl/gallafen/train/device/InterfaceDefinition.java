package nl.gallafen.train.device;

import java.util.Set;

import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * The definition of an interface type as the settings panels read it: the accessory protocols it
 * offers, the one it starts with, and the control types it supports per connection.
 */
public interface InterfaceDefinition {

	/**
	 * @return the accessory protocol a new interface of this type uses
	 */
	Accessory getDefaultProtocol();

	/**
	 * @param connection the connection type, or null for any connection
	 * @return the control types supported over the connection
	 */
	InterfaceFeatures getFeatures(ConnectionType connection);

	/**
	 * @return the accessory protocols the interface offers
	 */
	Set getProtocols();

	/**
	 * @return whether the interface keeps a log of the messages it sends and receives
	 */
	boolean hasMessageLog();
}
