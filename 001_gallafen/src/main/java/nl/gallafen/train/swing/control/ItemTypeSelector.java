/*
 * Drop-down of item types, every ItemType unless a list is given, rendered by ItemTypeRenderer and
 * starting on ItemType.DEFAULT.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.swing.render.ItemTypeRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * Drop-down with item types.
 *
 */
public final class ItemTypeSelector extends ChoiceField {

	public ItemTypeSelector() {
		this("item.type");
	}

	public ItemTypeSelector(String labelKey) {
		this(labelKey, ImmutableList.of(ItemType.class));
	}

	public ItemTypeSelector(String labelKey, ImmutableList items) {
		super(labelKey, null);
		setItems(items, 0);
		setItemRenderer(new ItemTypeRenderer());
		// Replaces the index-0 selection made by setItems with ItemType.DEFAULT.
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(ItemType.DEFAULT);
	}
}
