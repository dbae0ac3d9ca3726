package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.render.FeedbackRenderer;

/**
 * Choice of a train type of the layout. It starts without items; the train types are set with
 * setItems, and a reset clears the selection.
 */
public final class TrainTypeSelector extends ChoiceField {
	public static TrainTypeSelector create(String prefix) {
		return new TrainTypeSelector(prefix);
	}

	private TrainTypeSelector(String prefix) {
		super(prefix, null);

		// A train type is a location of the layout, shown by its name.
		setItemRenderer(new FeedbackRenderer(true));
	}

	@Override
	public void clearSelection() {
		setSelected(null);
	}
}
