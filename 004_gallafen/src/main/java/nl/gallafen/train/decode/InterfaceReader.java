package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readSlot, so a slot number of 0 gives null.
 */
class InterfaceReader implements ValueReader
{
  final TrainDataReader reader;

  InterfaceReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Slot read(final TypedEnum type) throws IOException
  {
    return reader.readSlot();
  }

  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
