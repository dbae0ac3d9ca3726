package nl.gallafen.train.swing.panel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.io.SocketEndpoint;

/**
 * Shows the ip address of the client.
 */
class ClientAddressColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientAddressColumn(final ClientInfoPanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Class<?> getColumnClass() {
      // Makes the table use the renderer registered for SocketEndpoint.
      return SocketEndpoint.class;
   }


   @Override
   public Object getValue(final ServerSession client) {
      // The address value is passed to that renderer unchanged.
      return client.getDetails();
   }
}
