package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readBlockItems.
 */
class StationBlocksReader implements ValueReader
{
  final TrainDataReader reader;
  
  StationBlocksReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public StationBlockRefs read(final TypedEnum type) throws IOException
  {
    return reader.readBlockItems();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
