package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.common.Progress;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readProgress.
 */
class ProgressReader implements ValueReader
{
  final TrainDataReader reader;
  
  ProgressReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Progress read(final TypedEnum type) throws IOException
  {
    return reader.readProgress();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
