package nl.gallafen.train.swing.editor5;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the state mapping panel: one row for each state, each a track option; the
 * columns are added by the panel.
 */
class MappingModel extends RowTableModel {
  private static final long serialVersionUID = 1L;

  private final List<Object> rows = new ArrayList<>();

  @Override
  protected int countRows() {
    return rows.size();
  }

  @Override
  public Object getRow(final int rowIndex) {
    return rows.get(rowIndex);
  }

  @Override
  protected void setRow(final int rowIndex, final Object row) {
    rows.set(rowIndex, row);
  }

  /**
   * Exchanges two rows; the table and the change listener are told.
   */
  public void swapRows(final int first, final int second) {
    final Object row = rows.get(first);
    rows.set(first, rows.get(second));
    rows.set(second, row);
    fireTableRowsUpdated(Math.min(first, second), Math.max(first, second));
    notifyChanged();
  }

  /**
   * Replaces all rows.
   */
  public void setRows(final ImmutableList values) {
    rows.clear();
    for(final Object value : values) {
      rows.add(value);
    }
    fireTableDataChanged();
  }

  /**
   * @return the rows as they are now edited, in table order.
   */
  public ImmutableList getSelectedCommand() {
    return ImmutableList.copyOfList(rows);
  }
}
