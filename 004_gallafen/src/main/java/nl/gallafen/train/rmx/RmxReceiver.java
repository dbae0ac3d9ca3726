/*
 * Requester that routes each message passed to processMessage through dispatch to its
 * RmxConnection's publishMeasurements; the cast means it expects RmxBusMessage instances only.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class RmxReceiver extends RmxRequester {

  final RmxConnection connection;

  RmxReceiver(final RmxConnection connection, final Connection serial,
              final ConnectionListener handler) {
    super(serial, handler);
    this.connection = connection;
  }

  protected void dispatch(final RmxBusMessage message) {
    this.connection.publishMeasurements(message);
  }

  @Override
  protected void processMessage(final ByteMessage message) {
    dispatch((RmxBusMessage) message);
  }
}
