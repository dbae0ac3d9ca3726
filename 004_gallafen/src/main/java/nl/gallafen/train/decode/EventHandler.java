/*
 * Casts the accepted value to Gauge and passes it to writeGauge; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.measure.Gauge;

class EventHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  EventHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeGauge((Gauge) value);
  }
}
