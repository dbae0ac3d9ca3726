package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.util.ConnectionSet;

/**
 * Table model of the lane entries that inserts rows only at valid positions and tells the table
 * about them.
 */
public final class LaneTableModel extends ListTableModel {

  /**
   * For serialization.
   */
  private static final long serialVersionUID = -7887115740955236050L;

  //******************************** Constructor *********************************

  /**
   * Construct the object.
   */
  public LaneTableModel() {
    super();
  }

  /**
   * Add an entry at the end of the list.
   */
  public void addEntry(IntersectionLane entry) {
    insertEntry(getItemCount(), entry);
  }

  /**
   * Insert an entry.
   */
  public void insertEntry(int index, IntersectionLane entry) {
    // Insertion at the end is allowed; an index outside 0 to entry count is ignored with no row
    // and no event.
    if (index >= 0 && index <= getItemCount()) {
      addItem(index, entry);
      fireTableRowsInserted(index, index);
    }
  }

  /**
   * @return the number of entries
   */
  public int getEntryCount() {
    return getItemCount();
  }

  public IntersectionLane rowAt(int index) {
    return (IntersectionLane) getItem(index);
  }

  /**
   * Replace all entries.
   */
  public void setRows(Collection<IntersectionLane> entries) {
    setItems(entries);
  }

  /**
   * Remove all entries.
   */
  public void clearRows() {
    clearItems();
  }

  public void removeRowAt(int index) {
    removeItemAt(index);
  }

  /**
   * Replace the entry at the index, if it differs from the new one.
   */
  public void replaceRow(int index, IntersectionLane entry) {
    updateItem(index, entry);
  }

  /**
   * @return a copy of the entries, in table order
   */
  public ConnectionSet<IntersectionLane> toList() {
    final ConnectionSet<IntersectionLane> list = ConnectionSet.create(getItemCount());
    for (int i = 0; i < getItemCount(); i++) {
      list.add(rowAt(i));
    }
    return list;
  }

  /**
   * Set the listener told of each change of the entries; the model keeps one listener.
   */
  public void addChangeListener(ChangeListener listener) {
    setChangeListener(listener);
  }

}
