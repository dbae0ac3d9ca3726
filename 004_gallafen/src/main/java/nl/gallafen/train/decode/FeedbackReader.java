/*
 * Reads an ImageFile from the shared TrainDataReader for every request, ignoring the type
 * argument. provideObject returns the same result as an Object.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.TypedEnum;

class FeedbackReader implements ValueReader
{
  final TrainDataReader reader;
  
  FeedbackReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public ImageFile read(final TypedEnum type) throws IOException
  {
    return reader.readImage();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
