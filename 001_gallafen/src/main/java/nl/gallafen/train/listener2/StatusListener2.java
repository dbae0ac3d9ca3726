package nl.gallafen.train.listener2;

import nl.gallafen.train.model.StatusSource;
import nl.gallafen.util.Command;

/**
 * Reports a command's add, change and remove on a status source.
 */
public interface StatusListener2 extends Listener {

  /**
   * The command affected is passed as message.
   */
  void onCommandAdded(StatusSource source, Command message);

  void onCommandChanged(StatusSource source, Command message);

  void onCommandRemoved(StatusSource source, Command message);
}
