package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.PlatformInfo;

/**
 * Shows the OS of the client.
 */
class ClientOsColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientOsColumn(final ClientInfoPanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Class<?> getColumnClass() {
      // Selects the OperatingSystemRenderer registered on the table.
      return PlatformInfo.class;
   }


   @Override
   public Object getValue(final ServerSession client) {
      ServerInfo info = client.getInfo();

      // A client without info yet shows an empty cell rather than failing.
      return info != null ? info.getPlatform() : null;
   }
}
