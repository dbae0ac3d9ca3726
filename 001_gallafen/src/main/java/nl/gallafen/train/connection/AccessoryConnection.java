package nl.gallafen.train.connection;

import nl.gallafen.train.model.AccessoryColor;

/**
 * An accessory that a control is connected to; it gives the label that each of its colors shows.
 */
public interface AccessoryConnection {

	String getLabel(AccessoryColor color);
}
