/*
 * Pairs one table column with a checkbox menu item that shows or hides it. The constructor builds
 * a TableColumn for the given model index, using the column's widths, and a checkbox that starts
 * from the column's visibility. A user toggle goes through onToggle, which updates visibility and
 * asks the host to rebuild its columns. setChecked changes both the checkbox and the column under
 * a depth counter, so onToggle does nothing meanwhile.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.panels.BaseColumn;

final class ColumnToggleItem2 extends BasePanel{

	private final BaseColumn property;
	private final TableColumn tableColumn;
	private final JCheckBoxMenuItem checkItem;

    final TrainPanel2 host;

	/**
	 * How many setChecked calls are running; while above zero, a toggle of the checkbox is not the
	 * user's.
	 */
	private int changeDepth;

    public ColumnToggleItem2(TrainPanel2 host, BaseColumn column, int index, SizedTable table) {
        this.host = host;
        property = column;
        tableColumn = new TableColumn(index);
        tableColumn.setHeaderValue(column);
        applyWidths();
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(column.getNameKey());
        item.setFont(table.getFont());
        item.setSelected(column.isVisible());
        item.addActionListener(e -> onToggle());
        checkItem = item;
    }

	/**
	 * A value of zero or below keeps the TableColumn's own default for that bound. Min and max are
	 * set before the preferred width, which Swing clamps into that range; with min 0, max 200 and
	 * width 80, the default minimum stays.
	 */
	public void applyWidths() {
		final int width = property.getPreferredWidth();
		final int min = property.getMinWidth();
		final int max = property.getMaxWidth();
		tableColumn.setResizable(property.isResizable());
		if (min > 0) tableColumn.setMinWidth(min);
		if (max > 0) tableColumn.setMaxWidth(max);
		if (width > 0) tableColumn.setPreferredWidth(width);
	}

	public int getColumnIndex() {
		return tableColumn.getModelIndex(); 
	}

	public boolean isChecked() {
		return property.isVisible();
	}
	
	public void setChecked(boolean checked) {
		beginChange();
		checkItem.setSelected(checked);	
		property.setVisible(checked);
		endChange();
	}

	private void beginChange() {
		changeDepth++;
	}

	private void endChange() {
		changeDepth--;
	}

	private boolean isIdle() {
		return changeDepth == 0;
	}

	public BaseColumn getProperty() {
		return property;
	}

	public TableColumn getTableColumn() {
		return tableColumn;
	}

	
	public JCheckBoxMenuItem getCheckItem() {
		return checkItem;
	}

	/**
	 * An uncheck is undone when the host reports one or no visible column, so a count of 1 puts
	 * the tick back. updateColumns runs only when visibility really changes.
	 */
	private void onToggle() {
        if (isIdle()) {
            final boolean checked = checkItem.isSelected();
            // the last visible column cannot be hidden
            if (checked || (host.getVisibleColumnCount() > 1)) {
                if (property.isVisible() != checked) {
                    property.setVisible(checked );
                    host.updateColumns();
                }
            }
            else {
                checkItem.setSelected(!checked);
            }
		}
	}

}
