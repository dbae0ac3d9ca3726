/*
 * Connects track block listeners to wagons through the generic attach and detach calls. Those
 * calls cast their arguments and pass them to the wagon's own listener methods.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.listener2.TrackBlockListener;
import nl.gallafen.train.model.Accessories;

/**
 * Binds track block listeners to wagons.
 */
public final class WagonSettingAdapter extends AbstractBinder {

  public WagonSettingAdapter(final TrackBlockListener listener) {
    super(listener);
  }

  public void addWagonSetting(final Accessories wagon, final TrackBlockListener listener) {
    // Registration goes straight to the wagon, so duplicate handling is whatever the wagon does.
    wagon.addListener(listener);
  }

  public void removeWagonSetting(final Accessories wagon, final TrackBlockListener listener) {
    wagon.removeListener(listener);
  }

  @Override
  public void detach(final Object element, final Object listener) {
    // The element must be an Accessories and the listener a TrackBlockListener. Otherwise the cast
    // throws ClassCastException.
    removeWagonSetting((Accessories) element, (TrackBlockListener) listener);
  }

  @Override
  public void attach(final Object element, final Object listener) {
    addWagonSetting((Accessories) element, (TrackBlockListener) listener);
  }

}
