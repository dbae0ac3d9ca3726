/*
 * A station model with no access mode that builds the fixed set of item handlers, naming the
 * station handler after the application. It applies settings by sending the one profile to the
 * layout and then to the operations. Editor, simulator and server info are always null, and
 * permissions are always the default.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.license.LicenseEvent;
import nl.gallafen.train.model.AccessMode;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.station.TrainSettings;

/**
 * Station model that creates the item handlers.
 */
public final class TrainStateModel extends StationModel {

  public TrainStateModel() {
    // The model starts with AccessMode.NONE.
    super(AccessMode.NONE);
  }

  /**
   * Creates the item handlers.
   *
   * @return handlers
   */
  @Override
  protected HandlerSet createHandlers() {
    // The application name is read once, when the handlers are created, and given only to the
    // station handler.
    final String propertyName = ApplicationInfo.getInstance().getName();
    // Each handler gets this model as its context, and the signal factory is one of them.
    return new HandlerSet(
        new StationHandler(this, propertyName),
        new TrackHandler(this),
        new TurnoutHandler(this),
        new LabelHandler(this),
        new DefaultSignalFactory(this),
        new BlockHandler(this),
        new AccessoryHandler(this),
        new TurntableHandler(this),
        new CrossingHandler(this),
        new BarrierHandler(this),
        new TrainHandler(this),
        new WagonHandler(this),
        new DecoderHandler(this),
        new RouteHandler(this),
        new SensorHandler(this),
        new LightHandler(this),
        new SoundHandler(this),
        new ClockHandler(this),
        new ControllerHandler(this),
        new ScheduleHandler(this),
        new DisplayHandler(this));
  }

  @Override
  public final void applySettings(final TrainSettings settings) {
    // The same profile object goes to both parts, with layout first.
    layout.apply(settings.getProfile());
    operations.apply(settings.getProfile());
  }

  @Override
  public final LayoutEditor getLayoutEditor() {
    // Callers of this model must handle a null editor.
    return null;
  }

  @Override
  public final Simulator getSimulator() {
    // No simulator is available, so callers get null.
    return null;
  }

  @Override
  public Permissions getPermissions() {
    return Permissions.DEFAULT;
  }

  @Override
  public ServerInfo getServerInfo() {
    // No server info is kept, so callers get null.
    return null;
  }

  @Override
  public void licenseChanged(final LicenseEvent event) {
    // The event must also be a TrainSettings. Otherwise the cast throws ClassCastException before
    // any settings are applied.
    applySettings((TrainSettings) event);
  }

}
