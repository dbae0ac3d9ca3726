package nl.gallafen.train.swing.control;

import java.util.List;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.CountItem;
import nl.gallafen.train.swing.format.AddressFormatter;
import nl.gallafen.train.swing.render.CountRenderer;
import nl.gallafen.util.EmptyArrays;

/**
 * Drop-down with a number of numbered items.
 *
 */
public final class CountSelector extends ChoiceField {

	public CountSelector(String labelKey, AddressFormatter model) {
		this(labelKey, new CountRenderer(model), false);
	}

	private final CountRenderer items;
	private final boolean withBlank;
	private int count;

	/**
	 * Constructs new instance.
	 *
	 * @param labelKey Label text key (optional)
	 * @param items Item renderer
	 * @param allowZero true to add the blank item first
	 */
	public CountSelector(String labelKey, CountRenderer items, boolean allowZero) {

		super(labelKey, null);

		this.items = items;
		this.withBlank = allowZero;

		setItemRenderer(this.items);
		setCount(4);
	}

	/**
	 * Sets the number of items.
	 *
	 * @param count number of items
	 */
	public void setCount(int count) {

		// Don't rebuild what doesn't change.

		if (this.count == count) {
			return;
		}

		// The capacity allows one extra slot for the optional blank entry.
		List temp = EmptyArrays.newList(1 + count);
		if (withBlank) {
			temp.add(CountItem.BLANK);
		}
		for (int i = 0; i < count; ++i) {
			temp.add(CountItem.of(i));
		}
		setItems(temp, 0);
		this.count = count;
	}

	@Override
	public void clearSelection() {
		// With no blank entry, the first numbered item is the reset value.
		setSelected(withBlank ? CountItem.BLANK : CountItem.FIRST);
	}
}
