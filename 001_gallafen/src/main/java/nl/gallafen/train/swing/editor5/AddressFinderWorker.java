/*
 * Looks up network addresses off the event thread and hands the result back to the owning panel.
 * The panel disables the find button and calls execute; doInBackground asks the address source for
 * addresses on the given port within the time-out. When that finishes, done re-enables the button
 * and passes the list to the panel, or reports the interruption or failure as the panel's status
 * instead.
 */
package nl.gallafen.train.swing.editor5;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JButton;

import nl.gallafen.communication.iface.ServerFinder;
import nl.gallafen.swing.Worker;
import nl.gallafen.util.ImmutableList;

/**
 * Finds network addresses in the background.
 */
class AddressFinderWorker extends Worker {

  //--- instance data -----------------------------------------------------------------
  /**
   * Address source.
   */
  final ServerFinder source;

  /**
   * Port number.
   */
  final int port;

  /**
   * Time-out duration.
   */
  final int timeout;

  /**
   * Button that started the search.
   */
  final JButton button;

  /**
   * Owning panel.
   */
  final NetworkPanel owner;

  //--- initialization ----------------------------------------------------------------
  /**
   * Creates an instance.
   */
  AddressFinderWorker(NetworkPanel panel, String description, ServerFinder source, int port, int timeout,
      JButton button) {

    super(description);

    owner = panel;
    this.source = source;
    this.port = port;
    this.timeout = timeout;
    this.button = button;
  }

  protected ImmutableList findAddresses() {

    // The port and time-out are the values the panel captured when the search was started, not the
    // fields' current values.
    return source.find(port, timeout, 8);
  }

  @Override
  protected Object doInBackground() {
    return findAddresses();
  }

  @Override
  protected void done() {

    // Re-enabled before the result is read, so the button becomes usable again on success,
    // interruption and failure alike.
    button.setEnabled(true);

    try {

      owner.setAddresses((ImmutableList) ((Future) this).get());

    } catch (InterruptedException xint) {
      owner.setStatus("Network address retrieval interrupted");

    } catch (ExecutionException xexec) {

      // The worker's failure is wrapped, so the message shown is the cause's, not the wrapper's.
      owner.setStatus("Network address retrieval error: " + xexec.getCause().getMessage());
    }
  }
}
