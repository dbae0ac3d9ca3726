package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.client.Client;
import nl.gallafen.communication.client.ClientInfo;
import nl.gallafen.util.ProgrammingLanguage;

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
      return ProgrammingLanguage.class;
   }


   @Override
   public Object getValue(final Client client) {
      ClientInfo info = client.getInfo();

      // A client without info yet shows an empty cell rather than failing.
      return info != null ? info.getLanguage() : null;
   }
}
