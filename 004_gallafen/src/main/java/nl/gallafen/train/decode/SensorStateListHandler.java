/*
 * Casts the accepted value to SensorStateList and passes it to writeSensorStateList; other types
 * throw ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.SensorStateList;

class SensorStateListHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SensorStateListHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeSensorStateList((SensorStateList) value);
  }
}
