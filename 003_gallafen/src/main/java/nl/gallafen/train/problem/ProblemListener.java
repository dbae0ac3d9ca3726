package nl.gallafen.train.problem;

/**
 * The interface for receiving problem events.
 */
public interface ProblemListener {

	/**
	 * Notifies the listener of the specified problem.
	 * <br>This function is invoked by the checker when a new problem has been found.
	 * @param p the problem
	 */
	void problemAdded(Problem p);
	
}
