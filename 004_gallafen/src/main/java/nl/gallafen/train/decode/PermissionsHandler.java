/*
 * Casts the accepted value to Permissions and passes it to writePermissions; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.Permissions;

class PermissionsHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  PermissionsHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writePermissions((Permissions) value);
  }
}
