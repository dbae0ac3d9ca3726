package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.train.data.Lane;
import nl.gallafen.util.ImmutableList;

/**
 * A table model for lanes.
 */
public final class LaneTableModel extends ObjectTableModel {
   
   private static final long serialVersionUID = -7887115740955236050L;

   /**
    * Constructor.
    */
   public LaneTableModel() {
   }

   /**
    * Add row to the table and fire a table row inserted event.
    * 
    * @param data
    *           Data of new row.
    */
   public void addLane(final Lane data) {
      insertLane(countRows(), data);
   }

   /**
    * Insert row in the table and fire a table row inserted event.
    * 
    * @param index
    *           Index where to insert the row.
    * @param data
    *           Data of new row.
    */
   public void insertLane(final int index, final Lane data) {
      // An index outside 0..countRows is silently ignored; countRows itself is allowed and appends
      // the row. The insert event fires only after the row is stored.
      if (index >= 0 && index <= countRows()) {
         insert(index, data);
         fireTableRowsInserted(index, index);
      }
   }

   /**
    * Replace all rows by the given lanes and fire a table data changed event.
    * 
    * @param rows
    *           Lanes to show.
    */
   public void setRows(final ImmutableList rows) {
      addAll(rows);
   }

   /**
    * Set the listener that is told of changes of the rows; the model tells one listener.
    * 
    * @param listener
    *           Listener for changes.
    */
   public void addChangeListener(final ChangeListener listener) {
      setChangeListener(listener);
   }
}
