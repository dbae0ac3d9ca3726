package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.app.Version;

/**
 * Shows the version of the client application.
 */
class ClientVersionColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientVersionColumn(final ClientInfoPanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Class<?> getColumnClass() {
      // Selects the VersionRenderer registered on the table.
      return Version.class;
   }


   @Override
   public Object getValue(final ServerSession client) {
      ServerInfo info = client.getInfo();

      // A client without info yet shows an empty cell rather than failing.
      return info != null ? info.getKey() : null;
   }
}
