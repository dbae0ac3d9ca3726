package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readDeviceCategory.
 */
class DeviceCategoryReader implements ValueReader
{
  final TrainDataReader reader;
  
  DeviceCategoryReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public DeviceCategory read(final TypedEnum type) throws IOException
  {
    return reader.readDeviceCategory();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
