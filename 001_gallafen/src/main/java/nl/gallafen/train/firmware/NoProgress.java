package nl.gallafen.train.firmware;

import nl.gallafen.util.ProgressListener;

/**
 * Progress listener that ignores every update.
 */
final class NoProgress implements ProgressListener {

  @Override
  public void setProgress(int percent, String text) {
  }
}
