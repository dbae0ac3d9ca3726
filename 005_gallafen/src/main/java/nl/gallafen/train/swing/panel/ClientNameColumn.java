package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.client.Client;

/**
 * Shows the name of the client.
 */
class ClientNameColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientNameColumn(final ClientInfoPanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Object getValue(final Client client) {
      // Rendered as plain text through the inherited String column class.
      return client.getName();
   }
}
