package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.table.ListTableColumn;
import nl.gallafen.train.model.TimeTableRow;
import nl.gallafen.util.Messages;

/**
 * Base class with the common behavior of the timetable columns.
 */
public abstract class BaseColumn
   extends ListTableColumn<TimeTableRow> {


   /**
    * Calls super constructor with no header.
    */
   public BaseColumn() {
      // An empty header, for columns such as icon columns that need no title.
      super("");
   }


   /**
    * Calls super constructor with header key.
    *
    * @param headerKey the key to the header bundle
    */
   public BaseColumn(final String headerKey) {
      // The header text is looked up once, at construction, from the string bundle.
      super(Messages.get(headerKey));
   }


   @Override
   public Class<?> getColumnClass() {
      return String.class;
   }
}
