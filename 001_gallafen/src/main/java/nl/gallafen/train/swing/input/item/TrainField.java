package nl.gallafen.train.swing.input.item;

/**
 * Combo box for choosing a train.
 */
public final class TrainField extends ListChoiceField {

	public static TrainField create(String label) {
		return new TrainField(label);
	}

	/*
	 * constructor
	 */
	private TrainField(String label) {
		super(label);
	}
}
