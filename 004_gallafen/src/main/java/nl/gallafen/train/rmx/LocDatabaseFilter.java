/*
 * Used by requestLocDatabase for collecting: it accepts only LOC_DATABASE messages and reports an
 * ACK as final.
 */
package nl.gallafen.train.rmx;

class LocDatabaseFilter implements MessageFilter {

  final RmxConnection connection;

  LocDatabaseFilter(final RmxConnection connection) {
    this.connection = connection;
  }

  public boolean accepts(final RmxBusMessage message) {
    return message.getType() == MessageType.LOC_DATABASE;
  }

  public boolean isFinal(final RmxBusMessage message) {
    return message.getType() == MessageType.ACK;
  }
}
