package nl.gallafen.train.model;

public interface ControllerHolder extends Holder {

	/**
	 * @return the controller held, shown by its name
	 */
	Labelled getController();
}
