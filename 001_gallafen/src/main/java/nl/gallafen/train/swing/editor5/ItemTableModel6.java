package nl.gallafen.train.swing.editor5;

import java.util.Collection;
import java.util.Map;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.MapFactory;

public final class ItemTableModel6 extends RowTableModel {

	/**
	 * Column order is select, optional active, optional extra, name, description; initColumns fits
	 * the leading columns by this order.
	 */
	public ItemTableModel6(boolean active, ItemColumn extra) {
		// Selected.
		addColumn(new SelectColumn2(this, "item.select", Boolean.class));

		// Add the active column to the table.
		if (active) {
			addColumn(new ActiveColumn3(this, "item.active", Boolean.class));
		}

		// Extra.
		if (extra != null) {
			addColumn(extra);
		}

		// Add the item name and description to the table.
		addColumn(new NameColumn9(this, "item.name", String.class));
		addColumn(new DescriptionColumn6(this, "item.description", String.class));
	}

	/**
	 * <p>
	 * Deselecteren van alles.
	 * </p>
	 */
	public void deselectAll() {
		for (SelectableItem entry : (Iterable<SelectableItem>) this.items) {
			entry.setSelected(false);
		}
		fireTableDataChanged();
	}

	/**
	 * Items found in the collection are selected and all others deselected.
	 */
	public void selectItems(final Collection<ItemData> items) {
		for (SelectableItem entry : (Iterable<SelectableItem>) this.items) {
			entry.setSelected(items.contains(entry.getItem()));
		}
		fireTableDataChanged();
	}

	/**
	 * <p>
	 * Retourneer de lijst van geselecteerde elementen.
	 * </p>
	 * 
	 * @return De lijst van elementen.
	 */
	public CircularArrayDeque getSelectedItems() {
		// Collects the items in table order that are checked.
		final CircularArrayDeque selection = CircularArrayDeque.create();
		for (SelectableItem entry : (Iterable<SelectableItem>) this.items) {
			if (entry.isSelected())
				selection.add(entry.getItem());
		}
		return selection;
	}

	/**
	 * <p>
	 * Verwijder alle {@link ItemData} van de lijst.
	 * </p>
	 */
	public void clearItems() {
		this.items.clear();
		fireTableDataChanged();
	}

	/**
	 * <p>
	 * Update de lijst van {@link ItemData} objecten.
	 * </p>
	 * 
	 * @param elements
	 *            De lijst van nieuwe elementen.
	 */
	public void setItems(Collection<ItemData> elements) {
		// On the first fill every item starts unselected.
		if (this.items.isEmpty()) {
			for (ItemData entry : elements) {
				this.items.add(new SelectableItem(entry));
			}
		} else {
			// Reuses the existing wrappers by item so the selection survives a refresh; new items
			// start unselected and items no longer present are dropped.
			Map wrappers = MapFactory.newHashMap();

			// Verzamel de lijst van bestaande elementen.
			for (SelectableItem entry : (Iterable<SelectableItem>) this.items)
				wrappers.put(entry.getItem(), entry);

			// Nu updaten we de lijst.
			this.items.clear();
			for (ItemData entry : elements) {
				SelectableItem item = (SelectableItem) wrappers.get(entry);
				if (item == null) {
					item = new SelectableItem(entry);
				}
				this.items.add(item);
			}
		}

		// We tonen de nieuwe data aan.
		fireTableDataChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int countRows() {
		return this.items.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SelectableItem getRow(int row) {
		return (SelectableItem) this.items.get(row);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setRow(int row, Object item) {
		this.items.set(row, item);
	}

	/**
	 * <p>
	 * De lijst van {@link ItemData} waaruit het model bestaat.
	 * </p>
	 */
	private final CircularArrayDeque items = CircularArrayDeque.create();

	private static final long serialVersionUID = 2272939984894375157L;
}
