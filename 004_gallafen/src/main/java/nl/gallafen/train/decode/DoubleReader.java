package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

/**
 * read returns a Double; provideObject returns the same value as an Object.
 */
class DoubleReader implements ValueReader
{
  final TrainDataReader reader;
  
  DoubleReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Double read(final TypedEnum type) throws IOException
  {
    return reader.readDouble();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
