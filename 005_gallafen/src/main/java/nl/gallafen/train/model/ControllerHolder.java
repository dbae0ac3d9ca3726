package nl.gallafen.train.model;

/**
 * Holder of a controller.
 */
public interface ControllerHolder extends Holder {

	/**
	 * @return the controller held, shown by its name
	 */
	Labelled getController();
}
