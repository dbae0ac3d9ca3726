package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.IntersectionLane;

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

}
