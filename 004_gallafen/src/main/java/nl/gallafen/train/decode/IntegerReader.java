package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

/**
 * read returns an Integer; provideObject returns the same value as an Object.
 */
class IntegerReader implements ValueReader
{
  final TrainDataReader reader;
  
  IntegerReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Integer read(final TypedEnum type) throws IOException
  {
    return reader.readInt();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
