package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.TypedEnum;

/**
 * type is ignored; the value is always read through readPermissions.
 */
class PermissionsReader implements ValueReader
{
  final TrainDataReader reader;
  
  PermissionsReader(final TrainDataReader reader)
  {
    this.reader = reader;
  }

  public Permissions read(final TypedEnum type) throws IOException
  {
    return reader.readPermissions();
  }
  
  public Object provideObject(final TypedEnum type) throws IOException
  {
    return read(type);
  }
}
