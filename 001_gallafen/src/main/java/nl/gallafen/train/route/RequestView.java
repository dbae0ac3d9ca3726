package nl.gallafen.train.route;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Step;
import nl.gallafen.util.ImmutableList;

/**
 * Read-only view on a train routing request.
 *
 */
public interface RequestView {

  /**
   * The train this request routes.
   */
  Decoder getTrain();

  Step getSource();

  ImmutableList getPath();

  boolean isReversed();

  /**
   * Whether the reservation is made locked.
   */
  boolean isLocked();

  /**
   * Cancels the request.
   */
  void cancel();
}
