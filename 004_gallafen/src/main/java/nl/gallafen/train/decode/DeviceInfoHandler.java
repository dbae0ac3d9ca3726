/*
 * Casts the accepted value to DeviceInfo and passes it to writeDeviceInfo; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.devices.DeviceInfo;

class DeviceInfoHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  DeviceInfoHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeDeviceInfo((DeviceInfo) value);
  }
}
