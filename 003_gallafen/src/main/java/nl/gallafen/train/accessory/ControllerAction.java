package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * An operation to be executed by the controller
 */
public abstract class ControllerAction {
	/** The name of the action */
	private final String name;
	
	/**
	 * Constructor
	 * @param name the name of the action
	 */
	public ControllerAction(String name) {
		// Name is kept for display; no check is made for null.
		super();
		
		this.name = name;
	}
	
	/**
	 * @return the name of the action
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Executes the action
	 * @param controller the controller to operate on
	 */
	public abstract void execute(Controller controller);

	/**
	 * Handles an error occurred during the operation
	 * @param error the error 
	 * @param controller the controller to handle the error for
	 */
	public abstract void onIoError(IOException error, Controller controller);
}
