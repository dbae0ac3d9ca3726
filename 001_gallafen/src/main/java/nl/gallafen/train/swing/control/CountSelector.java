package nl.gallafen.train.swing.control;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.renderer.RouteRenderer;
import nl.gallafen.util.EmptyArrays;

/**
 * Drop-down with a number of numbered items.
 *
 */
public final class CountSelector extends ChoiceField {

	public CountSelector(String labelKey, QuantityFormatter model) {
		this(labelKey, new RouteRenderer(model), false);
	}

	private final CellRenderer renderer;
	private final boolean withBlank;
	private int count;

	/**
	 * Constructs new instance.
	 *
	 * @param labelKey Label text key (optional)
	 * @param renderer Item renderer
	 * @param allowZero true to add the blank item first
	 */
	public CountSelector(String labelKey, CellRenderer renderer, boolean allowZero) {

		super(labelKey, null);

		this.renderer = renderer;
		this.withBlank = allowZero;

		setItemRenderer(this.renderer);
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
		List items = EmptyArrays.newList(1 + count);
		if (withBlank) {
			items.add(OutputValue.UNSET);
		}
		for (int i = 0; i < count; ++i) {
			items.add(OutputValue.of(i));
		}
		setItems(items, 0);
		this.count = count;
	}

	/**
	 * @return an editor of table cells that offers the numbered items of this drop-down
	 */
	public TableCellEditor getEditor() {
		return new DefaultCellEditor(getCombo());
	}

	@Override
	public void clearSelection() {
		// With no blank entry, the first numbered item is the reset value.
		setSelected(withBlank ? OutputValue.UNSET : OutputValue.VALUE_0);
	}
}
