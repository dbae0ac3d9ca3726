package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readDeviceInfo.
 */
class DeviceInfoReader implements ValueReader
{
  final TrainDataReader reader;
  
  DeviceInfoReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public DeviceInfo read(final TypedEnum type) throws IOException
  {
    return reader.readDeviceInfo();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
