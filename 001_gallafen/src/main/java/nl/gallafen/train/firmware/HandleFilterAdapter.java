/*
 * Adapts a Route to HandleFilter. accept casts each message to Handle, so a message of another
 * type throws ClassCastException, and passes it to the owning Route.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.handle.Handle;
import nl.gallafen.train.control.handle.HandleFilter;

class HandleFilterAdapter implements HandleFilter {
  final Route owner;

  HandleFilterAdapter(Route owner) {
    this.owner = owner;
  }

  public boolean acceptHandle(Handle handle) {
    return owner.accept(handle);
  }

  @Override
  public boolean accept(Message msg) {
    return acceptHandle((Handle) msg);
  }
}
