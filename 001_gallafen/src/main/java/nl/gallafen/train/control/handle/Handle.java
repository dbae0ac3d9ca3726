package nl.gallafen.train.control.handle;

import nl.gallafen.train.control.Message;

/**
 * A message that a handle filter tests; it adds nothing to Message.
 */
public interface Handle extends Message {

}
