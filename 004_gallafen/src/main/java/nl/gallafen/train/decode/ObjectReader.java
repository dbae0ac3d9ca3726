/*
 * Supplies a SpeedTable from the shared TrainDataReader for each value request. provideObject
 * returns what read produced, typed as Object.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readSpeedTable.
 */
class ObjectReader implements ValueReader
{
  final TrainDataReader reader;
  
  ObjectReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public SpeedTable read(final TypedEnum type) throws IOException
  {
    return reader.readSpeedTable();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
