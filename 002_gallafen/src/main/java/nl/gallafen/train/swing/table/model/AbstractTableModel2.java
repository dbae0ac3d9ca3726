package nl.gallafen.train.swing.table.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.swing.table.column.BaseColumn;
import nl.gallafen.util.ConnectionSet;

/**
 * Base of the item tables: a list table whose rows are the items of a document, with the columns
 * the subclass adds.
 */
public abstract class AbstractTableModel2
	extends ListTableModel
{
	private static final long serialVersionUID = 4412395085301712207L;

	/**
	 * Adds a column that reads its values from the row items.
	 */
	public void addColumn(final BaseColumn column) {
		addColumn(new Column(column.getName()) {
			@Override
			public Class getValueClass() {
				return column.getValueClass();
			}

			@Override
			public Object getValue(Object item) {
				return column.value(item);
			}

			@Override
			public Comparator getComparator() {
				return column.comparator();
			}

			@Override
			public boolean isEditable(Object item) {
				return column.isEditable(item);
			}

			@Override
			public Object convertValue(Object item, Object value) {
				return column.withValue(item, value);
			}
		});
	}

	/**
	 * Redraws the row of an item whose property changed; an item that has no row is ignored.
	 */
	public void updateRow(Object item, Object property) {
		refreshItem(item);
	}

	public void addRow(Object item) {
		addItem(item);
	}

	public void removeRow(Object item) {
		removeItem(item);
	}

	public void setRows(Collection items) {
		setItems(items);
	}

	public Object getRow(int index) {
		return getItem(index);
	}

	public int indexOf(Object item) {
		return indexOfItem(item);
	}

	public void move(int from, int to) {
		moveItem(from, to);
	}

	public void sort(Comparator comparator) {
		sortItems(comparator);
	}

	public void clear() {
		clearItems();
	}

	/**
	 * @return the row items, in row order
	 */
	public ImmutableList getItems() {
		return getItemSet();
	}

	/**
	 * @return a copy of the row items, which later changes of the table leave as they are
	 */
	public ImmutableList snapshot() {
		return getItemSet();
	}

	public void forEachItem(Consumer consumer) {
		for (int i = 0; i < countItems(); i++) {
			consumer.accept(getItem(i));
		}
	}

	/**
	 * @return the row items that pass the test, in row order
	 */
	public ConnectionSet filter(Predicate predicate) {
		ConnectionSet result = ConnectionSet.create();
		for (int i = 0; i < countItems(); i++) {
			Object item = getItem(i);
			if (predicate.test(item)) {
				result.add(item);
			}
		}
		return result;
	}
}
