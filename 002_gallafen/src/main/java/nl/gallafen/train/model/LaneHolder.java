package nl.gallafen.train.model;

/**
 * An item that stands for a lane, such as a row of a list that shows one.
 */
public interface LaneHolder {

	/**
	 * @return the lane held
	 */
	Turnout getLane();
}
