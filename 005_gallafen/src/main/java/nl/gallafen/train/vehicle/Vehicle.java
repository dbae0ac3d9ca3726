package nl.gallafen.train.vehicle;

/**
 * A vehicle on the layout, shown by its name and described by its train type.
 */
public interface Vehicle {
	public String getDisplayName();
	
	/**
	 * Empty when the vehicle has no description of its own.
	 */
	public String getDescription();
	
	public boolean isEnabled();
	
	public TrainType getTrainType();
}
