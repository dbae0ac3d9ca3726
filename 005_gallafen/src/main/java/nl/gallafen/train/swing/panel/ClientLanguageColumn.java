package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.JavaRuntime;

/**
 * Shows the programming language of the client.
 */
class ClientLanguageColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientLanguageColumn(final ClientInfoPanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Class<?> getColumnClass() {
      // Selects the LanguageRenderer registered on the table.
      return JavaRuntime.class;
   }


   @Override
   public Object getValue(final ServerSession client) {
      ServerInfo info = client.getInfo();

      // A client without info yet shows an empty cell rather than failing.
      return info != null ? info.getJavaRuntime() : null;
   }
}
