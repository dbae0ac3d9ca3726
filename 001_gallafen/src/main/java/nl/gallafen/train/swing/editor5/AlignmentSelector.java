package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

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

	/**
	 * @return the chosen alignment, or null
	 */
	public Alignment getValue() {
		return (Alignment) getSelected();
	}

	public void setValue(Alignment value) {
		setSelected(value);
	}

	/**
	 * Tells the listener of each change of the chosen alignment.
	 */
	public void setChangeListener(ChangeListener listener) {
		addListener(listener);
	}

}
