package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readSpeedControl.
 */
class SpeedControlReader implements ValueReader
{
  final TrainDataReader reader;
  
  SpeedControlReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public SpeedControl read(final TypedEnum type) throws IOException
  {
    return reader.readSpeedControl();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
