package nl.gallafen.swing.selector.field;

import java.util.function.BooleanSupplier;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;

/**
 * Value listener that runs a commit check each time the field commits its value; the check itself
 * accepts the value or puts the last accepted one back.
 */
public final class CommitHandler implements ValueListener {

	private final BooleanSupplier commit;

	/**
	 * @param commit the check, which returns whether the value was accepted
	 */
	public CommitHandler(BooleanSupplier commit) {
		this.commit = commit;
	}

	@Override
	public void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
		commit.getAsBoolean();
	}
}
