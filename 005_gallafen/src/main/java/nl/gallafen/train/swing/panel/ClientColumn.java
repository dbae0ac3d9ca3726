package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.swing.table.ListTableColumn;
import nl.gallafen.util.Messages;

/**
 * Base class with the common behavior of the client table columns.
 */
abstract class ClientColumn
   extends ListTableColumn<ServerSession> {


   /**
    * Calls super constructor with no header.
    */
   ClientColumn() {
      // An empty header, for the icon column that needs no title.
      super("");
   }


   /**
    * Calls super constructor with header key.
    *
    * @param headerKey the key to the header bundle
    */
   ClientColumn(final String headerKey) {
      super(Messages.get(headerKey));
   }


   @Override
   public Class<?> getColumnClass() {
      return String.class;
   }
}
