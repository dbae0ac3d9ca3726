package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;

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
   public Object getValue(final ServerSession client) {
      // Rendered as plain text through the inherited String column class.
      return client.getHost();
   }
}
