package nl.gallafen.train.model;

/**
 * An action that switches the indicator of a location on or off; without a context it is the
 * indicator of all locations.
 */
public class IndicatorAction extends ContextAction {

	private final boolean indicator;

	public IndicatorAction(Item context, boolean indicator) {
		super(context);
		this.indicator = indicator;
	}

	/**
	 * @return whether the action switches the indicator on
	 */
	public boolean getIndicator() {
		return indicator;
	}
}
