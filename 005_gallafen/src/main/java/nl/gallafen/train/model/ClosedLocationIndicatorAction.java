package nl.gallafen.train.model;

/**
 * An action that switches the indicator of a closed location on or off.
 */
public final class ClosedLocationIndicatorAction extends IndicatorAction {

	public ClosedLocationIndicatorAction(Item location, boolean indicator) {
		super(location, indicator);
	}
}
