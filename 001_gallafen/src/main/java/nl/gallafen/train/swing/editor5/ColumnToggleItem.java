package nl.gallafen.train.swing.editor5;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.panels.Column;

/**
 * Toggle item of a table column.
 * 
 * @see BasePanel
 */
final class ColumnToggleItem extends BasePanel {

	private final Column item;
	private final TableColumn column;
	private final JCheckBoxMenuItem menuItem;

	final ItemTablePanel3 owner;
	
	/**
	 * Constructs a table item as wrapper of a column.
	 * 
	 * @param owner
	 *            the owner of this item.
	 * @param item
	 *            the item column.
	 * @param position
	 *            the model index of the column.
	 * @param table
	 *            the column table.
	 */
	public ColumnToggleItem(ItemTablePanel3 owner, Column item, int position, SizedTable table) {
		super();
		this.owner = owner;
		this.item = item;
		// Create new table column
		this.column = new TableColumn(position);
		this.column.setHeaderValue(item);
		this.applyColumnWidths();
		// Table item
		String name = item.getName();
		this.menuItem = new JCheckBoxMenuItem(name);
		this.menuItem.setFont(table.getFont());
		this.menuItem.setSelected(item.isVisible());
		this.menuItem.addActionListener(event -> this.onMenuToggled());
	}

	/**
	 * Applies the expected column widths.
	 */
	public void applyColumnWidths() {
		// A width of 0 or less means unset. The Swing default is kept for that bound.
		int width = item.getWidth();
		int minWidth = item.getMinWidth();
		int maxWidth = item.getMaxWidth();
		this.column.setResizable(this.item.isResizable());
		// Verify minimum width is set
		if (minWidth > 0) {
			this.column.setMinWidth(minWidth);
		}
		// Verify maximum width is set
		if (maxWidth > 0) {
			this.column.setMaxWidth(maxWidth);
		}
		// Verify preferred width is set
		if (width > 0) {
			this.column.setPreferredWidth(width);
		}
	}

	/**
	 * Checks whether this column is now visible.
	 * 
	 * @return {@code true} if visible, {@code false} when removed.
	 */
	public boolean isShown() {
		return this.item.isVisible();
	}

	/**
	 * Sets the shown state.
	 * 
	 * @param shown
	 *            {@code true} when shown, {@code false} otherwise.
	 */
	public void setShownState(boolean shown) {
		// The update bracket keeps onMenuToggled from acting on the setSelected call below it.
		this.beginUpdate();
		this.menuItem.setSelected(shown);
		this.item.setVisible(shown);
		this.endUpdate();
	}

	/**
	 * Returns the column description of this item.
	 * 
	 * @return the column.
	 */
	public Column getItem() {
		return this.item;
	}

	/**
	 * Returns the column of this item.
	 * 
	 * @return the table column.
	 */
	public TableColumn getColumn() {
		return this.column;
	}

	/**
	 * Returns the menu item of this column.
	 * 
	 * @return the menu checkbox item.
	 */
	public JCheckBoxMenuItem getMenuItem() {
		return this.menuItem;
	}

	/**
	 * Returns the position of this item.
	 */
	public int getPosition() {
		// This returns the column's getPreferredHeight value as the position.
		return this.item.getPreferredHeight();
	}

	/**
	 * Handles the menu item toggles. Ignoring non ready item.
	 */
	private void onMenuToggled() {
		// Verify item is synchronized
		if (this.isNotUpdating()) {
			boolean checked = this.menuItem.isSelected();
			// Verify last visible column
			if (!checked && this.owner.visibleCount() <= 1) {
				// Keep remaining column available
				this.menuItem.setSelected(!checked);
			} else if (this.item.isVisible() != checked) {
				// Toggle visibility of item
				this.item.setVisible(checked);
				// Update layout
				this.owner.applyColumnModel();
			}
		}
	}

}
