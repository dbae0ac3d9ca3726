/*
 * Connects report listeners to routes through the generic attach and detach calls. Those calls
 * cast their arguments and pass them to the route's own listener methods.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.listener2.ReportEventListener;
import nl.gallafen.train.model.Route;

/**
 * Binds report event listeners to routes.
 */
public final class TrackSettingAdapter extends AbstractBinder {

  public TrackSettingAdapter(final ReportEventListener listener) {
    super(listener);
  }

  public void addSetting(final Route route, final ReportEventListener listener) {
    // Registration goes straight to the route, so duplicate handling is whatever the route does.
    route.addReportListener(listener);
  }

  public void removeSetting(final Route route, final ReportEventListener listener) {
    route.removeReportListener(listener);
  }

  @Override
  public void detach(final Object element, final Object listener) {
    // The element must be a Route and the listener a ReportEventListener. Otherwise the cast
    // throws ClassCastException.
    removeSetting((Route) element, (ReportEventListener) listener);
  }

  @Override
  public void attach(final Object element, final Object listener) {
    addSetting((Route) element, (ReportEventListener) listener);
  }

}
