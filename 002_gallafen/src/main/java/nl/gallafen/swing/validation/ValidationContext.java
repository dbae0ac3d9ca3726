package nl.gallafen.swing.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Collects the checks of the inputs of a form, so the form can ask whether all of them hold.
 */
public class ValidationContext {

	private final List<BooleanSupplier> checks = new ArrayList<>();

	/**
	 * Adds the check of one input.
	 */
	public void register(BooleanSupplier check) {
		checks.add(check);
	}

	public void unregister(BooleanSupplier check) {
		checks.remove(check);
	}

	/**
	 * Runs every check, so each input can show its own state.
	 *
	 * @return true when every check holds
	 */
	public boolean validate() {
		boolean valid = true;
		for (BooleanSupplier check : checks) {
			if (!check.getAsBoolean()) {
				valid = false;
			}
		}
		return valid;
	}
}
