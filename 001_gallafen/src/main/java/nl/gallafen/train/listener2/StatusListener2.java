/*
 * Added, changed and removed callbacks, each passing the StatusSource and an ImmutableList named
 * message.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.StatusSource;
import nl.gallafen.util.ImmutableList;

public interface StatusListener2 extends Listener {

  void onCommandAdded(StatusSource source, ImmutableList message);

  void onCommandChanged(StatusSource source, ImmutableList message);

  void onCommandRemoved(StatusSource source, ImmutableList message);
}
