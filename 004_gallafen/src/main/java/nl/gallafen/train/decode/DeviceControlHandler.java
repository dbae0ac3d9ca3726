/*
 * Casts the accepted value to DeviceControl and hands it to writeDeviceControl; a value of another
 * type throws ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.device.DeviceControl;

class DeviceControlHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  DeviceControlHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeDeviceControl((DeviceControl) value);
  }
}
