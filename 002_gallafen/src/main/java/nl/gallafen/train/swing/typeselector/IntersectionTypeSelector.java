package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ItemKind;

/**
 * Offers every ItemKind; a reset picks OTHER, or no kind when the selector is nullable.
 */
public final class IntersectionTypeSelector extends ChoiceField {
	private boolean nullable;

	public IntersectionTypeSelector() {
		this("intersection.type");
	}

	public IntersectionTypeSelector(String prefix) {
		super(prefix, null);

		setItems(ItemKind.values());
	}

	/**
	 * Whether a reset may leave no kind chosen.
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	@Override
	public void clearSelection() {
		setSelected(nullable ? null : ItemKind.OTHER);
	}
}
