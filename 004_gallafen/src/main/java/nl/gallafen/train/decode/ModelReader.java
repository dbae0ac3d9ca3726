/*
 * Reads a DecoderSpec through the shared reader's readProtocol on every request, ignoring the
 * type. provideObject returns the same value as an Object.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.decoder.DecoderSpec;

class ModelReader implements ValueReader
{
  final TrainDataReader reader;
  
  ModelReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public DecoderSpec read(final TypedEnum type) throws IOException
  {
    return reader.readProtocol();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
