package nl.gallafen.train.model;

/**
 * Interface available to create {@link TrainType2}s.
 */
public interface TrainTypeFactory extends NamedList {
	/**
	 * Creates a new train type.
	 * @param name the name of the train type
	 * @param description the description of the train type
	 * @param active the state of the train type
	 * @return the new created train type
	 */
	TrainType2 createTrainType(String name, String description, boolean active);
}
