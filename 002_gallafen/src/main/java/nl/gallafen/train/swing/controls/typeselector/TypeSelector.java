package nl.gallafen.train.swing.controls.typeselector;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListModel;

import nl.gallafen.train.swing.controls.elements.ElementSelectorBase;

/**
 * Selector for an item of a typed list, such as an interface.
 */
public final class TypeSelector extends ElementSelectorBase {

	private final DefaultListModel items = new DefaultListModel();

	/** The item chosen when the list was last filled, or null. */
	private Object defaultItem;

	public static TypeSelector create(String key) {
		return new TypeSelector(key);
	}

	private TypeSelector(String key) {
		super(key);
		setModel(items);
	}

	/**
	 * Offers the given items, with none chosen.
	 */
	public void setItems(Object[] elements) {
		setItems(Arrays.asList(elements), -1);
	}

	/**
	 * Offers the given items and chooses the one at the given index, which becomes the default.
	 *
	 * @param index the index of the item to choose; outside the list chooses none
	 */
	public void setItems(Collection elements, int index) {
		items.clear();
		for (Object element : elements) {
			items.addElement(element);
		}
		defaultItem = index >= 0 && index < items.size() ? items.get(index) : null;
		setSelected(defaultItem);
	}

	/**
	 * @return the item chosen when the list was last filled, or null
	 */
	public Object getDefault() {
		return defaultItem;
	}

	/**
	 * @return true if the given item is one of those offered
	 */
	public boolean accepts(Object element) {
		return items.contains(element);
	}
}
