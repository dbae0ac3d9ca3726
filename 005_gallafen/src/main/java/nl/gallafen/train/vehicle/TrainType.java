package nl.gallafen.train.vehicle;

import nl.gallafen.train.connection.Connection;
import nl.gallafen.train.model.TrainCategory;

/**
 * A named type of train, which may be switched off, with the categories it belongs to.
 */
public interface TrainType extends Connection {
	public String getName();
	
	public boolean isEnabled();
	
	public Iterable<TrainCategory> getCategories();
}
