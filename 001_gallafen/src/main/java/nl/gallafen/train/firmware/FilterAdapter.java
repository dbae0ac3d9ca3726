/*
 * Adapts a Route to MessageTest by passing each accept call to the owning Route.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.MessageTest;

class FilterAdapter implements MessageTest {
  final Route owner;

  FilterAdapter(Route owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Message msg) {
    return owner.accept(msg);
  }
}
