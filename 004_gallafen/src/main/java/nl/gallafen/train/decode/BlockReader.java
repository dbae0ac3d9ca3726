/*
 * Reads an Acceleration from the shared TrainDataReader each time a value is requested.
 * provideObject returns that same result, typed as Object.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readAcceleration.
 */
class BlockReader implements ValueReader
{
  final TrainDataReader reader;
  
  BlockReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Acceleration read(final TypedEnum type) throws IOException
  {
    return reader.readAcceleration();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
