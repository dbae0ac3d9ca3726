package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.util.queue.Task;

/**
 * A message an interface queues for its own worker; it is applied against a context once taken
 * from the queue.
 */
public interface QueuedMessage extends Task {
  /**
   * @throws IOException when the message can't be applied; the queue goes on with the next one.
   */
  void apply(ControllerListener context) throws IOException;
}
