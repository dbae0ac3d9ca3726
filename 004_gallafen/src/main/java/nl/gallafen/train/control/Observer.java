package nl.gallafen.train.control;

import java.io.IOException;

/**
 * Basic interface for notifying about errors
 */
public interface Observer
{
  /**
   * Receives I/O failures; NamedStream.reportError forwards each one here.
   */
  void onError(IOException problem);
}
