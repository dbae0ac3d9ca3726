/*
 * Casts the accepted value to DeviceCategory and hands it to writeDeviceCategory; a value of
 * another type throws ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.devices.DeviceCategory;

class DeviceCategoryHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  DeviceCategoryHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeDeviceCategory((DeviceCategory) value);
  }
}
