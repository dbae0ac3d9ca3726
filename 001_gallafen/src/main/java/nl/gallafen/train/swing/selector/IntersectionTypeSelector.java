package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.PartKind;

/**
 * ChoiceField for intersection types.
 */
public final class IntersectionTypeSelector extends ChoiceField {

	/** Whether a reset may leave no type chosen. */
	private boolean emptyAllowed;

	/**
	 * Create a selector.
	 */
	public IntersectionTypeSelector() {
		this("intersection.type");
	}

	/**
	 * Create a selector.
	 */
	public IntersectionTypeSelector(String labelText) {
		super(labelText, null);
		// Every PartKind constant is offered, with the default rendering.
		setItems(PartKind.values());
	}

	/**
	 * Whether a reset may leave no type chosen.
	 */
	public void setEmptyAllowed(boolean emptyAllowed) {
		this.emptyAllowed = emptyAllowed;
	}

	@Override
	public void clearSelection() {
		setSelected(emptyAllowed ? null : PartKind.OTHER);
	}
}
