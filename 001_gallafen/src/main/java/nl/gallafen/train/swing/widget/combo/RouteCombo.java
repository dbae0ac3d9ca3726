package nl.gallafen.train.swing.widget.combo;

/**
 * Combo box for choosing a route, with its label.
 */
public final class RouteCombo extends ItemCombo {

	public static RouteCombo withLabel(String labelKey) {
		return new RouteCombo(labelKey);
	}

	private RouteCombo(String labelKey) {
		super(labelKey);
	}
}
