/*
 * Shows a choice field at the top and, below it, the component of the one item whose value is
 * chosen. Items are kept in order in a deque, and refreshItems copies their values into the choice
 * field in that same order, so an index in the field matches an index in items. When the user
 * picks a value, it is mapped back to an item by index, the shown component is swapped and the
 * single change listener is notified.
 */
package nl.gallafen.swing.widgets;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.util.CircularArrayDeque;

public final class SelectorPanel extends PagePanel implements Iterable {
	public static SelectorPanel createEmpty() {
		final String title = null;
		return createWithTitle(title);
	}

	public static SelectorPanel createWithSize(final int width) {
		final String title = null;
		return createWithTitleAndSize(title, width);
	}

	public static SelectorPanel createWithTitle(final String title) {
		final int width = 16;
		return createWithTitleAndSize(title, width);
	}

	public static SelectorPanel createWithTitleAndSize(final String title, final int width_character_count) {
		return new SelectorPanel(title, width_character_count);
	}

	/**
	 * One event, with this panel as its source, is reused for every notification.
	 */
	private final ChangeEvent changeEvent = new ChangeEvent(this);
	private final ChoiceField selector;
	private final CircularArrayDeque items;
	private SelectableItem selected;
	/**
	 * Holds at most one listener; setChangeListener replaces it, and null stops notification.
	 */
	private ChangeListener changeListener;

	private SelectorPanel(final String title, final int width) {
		super(new BorderLayout());
		selector = new ChoiceField(title, width, null);
		selector.addChangeListener((c) -> {
			onSelectionChanged();
		});
		final JPanel panel = getPanel();
		panel.add(selector.getComponent(), BorderLayout.NORTH);
		items = CircularArrayDeque.create();
	}

	private void fireChange() {
		if (changeListener != null) {
			changeListener.stateChanged(changeEvent);
		}
	}

	public ChoiceField getSelector() {
		return selector;
	}

	public void addItem(final SelectableItem item) {
		items.add(item);
	}

	/**
	 * Items added after this call are not offered in the choice field until it runs again; it ends
	 * by showing the first item.
	 */
	public void refreshItems() {
		final CircularArrayDeque list = CircularArrayDeque.withCapacity(items.size());
		for (final Object element : items) {
			final SelectableItem i = (SelectableItem) element;
			final Object value = i.getValue();
			list.add(value);
		}
		selector.setItems(list, null);
		selectIndex(0);
	}

	/**
	 * Compares by identity, not equals, and returns -1 when no item holds the value.
	 */
	private int indexOfValue(final Object value) {
		int index = 0;
		int result = -1;
		for (final Object element : items) {
			final SelectableItem i = (SelectableItem) element;
			final Object v = i.getValue();
			if (v == value) {
				result = index;
				break;
			} else {
				index++;
			}
		}
		return result;
	}

	/**
	 * fireChange is called only from here, so only a selection reported by the choice field
	 * notifies the listener; a null value, or one the field cannot find, is ignored.
	 */
	private void onSelectionChanged() {
		final Object value = selector.getSelected();
		if (value != null) {
			final int index = selector.indexOf(value);
			if (index >= 0) {
				selectIndex(index);
				fireChange();
			}
		}
	}

	/**
	 * A negative index only clears. When the item is already shown nothing changes; otherwise the
	 * old component is removed before the new one goes to the CENTER of the BorderLayout, so one
	 * content component is present at a time.
	 */
	private void selectIndex(final int index) {
		final SelectableItem item;
		if (index < 0) {
			item = null;
		} else {
			item = (SelectableItem) items.get(index);
		}
		if (selected != item) {
			clearSelection();
			selected = item;
			if (item != null) {
				final JPanel panel = getPanel();
				final JComponent c = item.getComponent();
				panel.add(c);
			}
			revalidateAndRepaint();
		}
	}

	private void clearSelection() {
		if (selected != null) {
			final JPanel panel = getPanel();
			panel.remove(selected.getComponent());
			selected = null;
		}
	}

	/**
	 * Leaves the choice field alone; it keeps its values until refreshItems runs.
	 */
	public final void removeAllItems() {
		items.clear();
		clearSelection();
	}

	public Object getValue() {
		return selector.getSelected();
	}

	/**
	 * For example, a value held by no item gives index -1, so the shown component is removed while
	 * the choice field is still asked to select that value.
	 */
	public void setValue(final Object value) {
		final int index = indexOfValue(value);
		selector.setSelected(value);
		selectIndex(index);
	}

	public SelectableItem getSelectedItem() {
		return selected;
	}

	/**
	 * A null item removes the shown component but leaves the choice field as it is; an item not in
	 * the list is ignored.
	 */
	public void selectItem(final SelectableItem item) {
		if (item == null) {
			clearSelection();
		} else {
			final int index = items.indexOf(item);
			if (index >= 0) {
				selector.setSelected(item.getValue());
				selectIndex(index);
			}
		}
	}

	public void setSelectorEnabled(final boolean enable) {
		setPanelEnabled(enable);
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}

	@Override
	public void forEach(final Consumer for_each) {
		items.forEach(for_each);
	}

	public void setChangeListener(final ChangeListener listener) {
		changeListener = listener;
	}
}
