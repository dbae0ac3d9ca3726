/*
 * Connects settings listeners to signals through the generic attach and detach calls. Those calls
 * cast their arguments and pass them to the signal's own listener methods.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.listener2.SettingsEventListener;
import nl.gallafen.train.model.Signal2;

/**
 * Binds settings event listeners to signals.
 */
public final class SignalAspectAdapter extends AbstractBinder {

  public SignalAspectAdapter(final SettingsEventListener listener) {
    super(listener);
  }

  public void addAspect(final Signal2 signal, final SettingsEventListener listener) {
    // Registration goes straight to the signal, so duplicate handling is whatever the signal does.
    signal.addSettingsListener(listener);
  }

  public void removeAspect(final Signal2 signal, final SettingsEventListener listener) {
    signal.removeSettingsListener(listener);
  }

  @Override
  public void detach(final Object element, final Object listener) {
    // The element must be a Signal2 and the listener a SettingsEventListener. Otherwise the cast
    // throws ClassCastException.
    removeAspect((Signal2) element, (SettingsEventListener) listener);
  }

  @Override
  public void attach(final Object element, final Object listener) {
    addAspect((Signal2) element, (SettingsEventListener) listener);
  }

}
