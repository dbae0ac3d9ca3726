/*
 * Casts the accepted value to SpeedControl and passes it to writeSpeedControl; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.measure.SpeedControl;

class SpeedControlHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SpeedControlHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeSpeedControl((SpeedControl) value);
  }
}
