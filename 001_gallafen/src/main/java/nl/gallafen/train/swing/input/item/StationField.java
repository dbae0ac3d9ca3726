package nl.gallafen.train.swing.input.item;

/**
 * Combo box for choosing a station.
 */
public final class StationField extends ListChoiceField {

	public static StationField create(String label) {
		return new StationField(label);
	}

	/*
	 * constructor
	 */
	private StationField(String label) {
		super(label);
	}
}
