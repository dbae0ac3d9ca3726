package nl.gallafen.train.swing.editor5;

import nl.gallafen.text.Alignment;
import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice field for {@link Alignment}.
 */
public final class AlignmentSelector extends ChoiceField {

	public AlignmentSelector(String label, Alignment... alignments) {
		super(label, null);
		setItems(alignments);
	}

	@Override
	public void clearSelection() {
		// Clearing picks CENTER rather than no selection, even when CENTER is not among the
		// offered items.
		setSelected(Alignment.CENTER);
	}

}
