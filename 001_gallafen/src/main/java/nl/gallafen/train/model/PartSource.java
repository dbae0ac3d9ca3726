package nl.gallafen.train.model;

/**
 * A part of the layout that is controlled, automatically or by hand.
 */
public interface PartSource {

	/**
	 * @return the kind of part
	 */
	PartKind getKind();

	/**
	 * @return how the part is controlled
	 */
	ControlMode getControlMode();

	/**
	 * @param mode how the part is to be controlled
	 */
	void setControlMode(ControlMode mode);
}
