package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readGauge.
 */
class GaugeReader implements ValueReader
{
  final TrainDataReader reader;
  
  GaugeReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Gauge read(final TypedEnum type) throws IOException
  {
    return reader.readGauge();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
