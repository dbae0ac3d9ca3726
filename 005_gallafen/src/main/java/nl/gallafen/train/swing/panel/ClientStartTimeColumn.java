package nl.gallafen.train.swing.panel;

import java.time.Instant;

import nl.gallafen.communication.discovery.ServerSession;

/**
 * Shows the start of the client.
 */
class ClientStartTimeColumn extends ClientColumn {

   /**
    * Calls super constructor with columns header key.
    *
    * @param headerKey the key of the header bundle
    */
   ClientStartTimeColumn(final ClientInfoPanel owner, 
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Class<?> getColumnClass() {
      // Selects the InstantRenderer registered on the table.
      return Instant.class;
   }


   @Override
   public Instant getValue(
      final ServerSession client) {

      // The covariant return type narrows Object to Instant.
      return client.startedAt();
   }
}
