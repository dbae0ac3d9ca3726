package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.data.Lane;
import nl.gallafen.util.Messages;

/**
 * Column in a {@link LaneTableModel}.
 */
public abstract class LaneColumn extends Column<Lane> {
   /**
    * Constructor.
    */
   public LaneColumn() {
      // Without a title, the column header is empty text.
      super("");
   }
   
   /**
    * Constructor.
    * 
    * @param title Title of the column.
    */
   public LaneColumn(final String title) {
      // The title is a message key and is resolved through Messages.
      super(Messages.getString(title));
   }
   
   @Override
   public Class getValueClass() {
      // Columns are String-valued unless a subclass overrides this.
      return String.class;
   }

   /**
    * Returns the lane with the value applied, or null when the value doesn't apply.
    */
   public Lane setValue(final Lane row, final Object value) {
      return null;
   }

   @Override
   public Object getAggregate(final Lane row, final Object value) {
      return setValue(row, value);
   }
}
