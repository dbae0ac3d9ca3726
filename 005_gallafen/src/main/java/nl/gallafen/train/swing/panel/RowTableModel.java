package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.TimeTableRow;

/**
 * Table model holding {@link TimeTableRow}s.
 */
public final class RowTableModel extends ListTableModel {

   private static final long serialVersionUID = -7887115740955236050L;


   /**
    * Adds an {@link TimeTableRow} to the table model.
    *
    * @param row the {@link TimeTableRow} to add
    */
   public void addRow(final TimeTableRow row) {
      // Appending means inserting at index equal to the item count.
      insertRow(getItemCount(), row);
   }


   /**
    * Inserts the given {@link TimeTableRow} at the given
    * index.
    *
    * @param index the index
    * @param row the {@link TimeTableRow} to insert
    */
   public void insertRow(final int index,
      final TimeTableRow row) {

      // Indexes outside 0 to the item count are ignored silently, with no event fired.
      if (index >= 0 && index <= getItemCount()) {
         addItem(index, row);
         // Fires after adding so listeners see the new row already in the model.
         fireTableRowsInserted(index, index);
      }
   }
}
