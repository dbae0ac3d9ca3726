package nl.gallafen.train.model;

/**
 * An action that switches the indicator of a location on or off.
 */
public final class LocationIndicatorAction extends IndicatorAction {

	public LocationIndicatorAction(Item location, boolean indicator) {
		super(location, indicator);
	}
}
