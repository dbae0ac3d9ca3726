/*
 * Implements CheckSink with no effect: clear and shift do nothing, removeCheck reports false, and
 * addCheck returns null instead of a Check.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

public final class NullWagonListener implements CheckSink {

  @Override
  public void clear() {}

  @Override
  public boolean removeCheck(String guid) {
    return false;
  }

  @Override
  public Check addCheck(String guid, float length, Consumer callback) {
    return null;
  }

  @Override
  public void shift(double shift) {}
}
