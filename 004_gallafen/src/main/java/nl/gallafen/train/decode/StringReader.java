package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readString.
 */
class StringReader implements ValueReader
{
  final TrainDataReader reader;
  
  StringReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public String read(final TypedEnum type) throws IOException
  {
    return reader.readString();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
