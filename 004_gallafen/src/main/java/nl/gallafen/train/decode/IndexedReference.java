package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.common.ThrowingElementSource;
import nl.gallafen.train.model.TrainHandle;

/**
 * Each element is the next item reference read from the stream, so the index only counts the
 * reads; elements must be asked for in index order.
 */
class IndexedReference implements ThrowingElementSource
{
  final TrainDataReader reader;
  final TrainHandle handle;

  IndexedReference(final TrainDataReader reader, final TrainHandle handle)
  {
    this.reader = reader;
    this.handle = handle;
  }

  public Object elementAt(final int index) throws IOException
  {
    return reader.readReference(handle);
  }
}
