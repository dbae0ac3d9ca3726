package nl.gallafen.train.swing.list.filter;

import java.util.function.Predicate;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.ControlType;

/**
 * Accepts the devices that support a control type.
 */
public class ControlTypeFilter implements Predicate<Object> {
	private final ControlType controlType;

	public ControlTypeFilter(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean test(Object item) {
		return item instanceof Controller && ((Controller) item).supports(controlType);
	}
}
