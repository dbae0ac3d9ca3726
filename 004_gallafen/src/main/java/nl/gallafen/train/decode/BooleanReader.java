package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

/**
 * read returns a Boolean; provideObject returns the same value as an Object.
 */
class BooleanReader implements ValueReader
{
  final TrainDataReader reader;
  
  BooleanReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Boolean read(final TypedEnum type) throws IOException
  {
    return reader.readBoolean();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
