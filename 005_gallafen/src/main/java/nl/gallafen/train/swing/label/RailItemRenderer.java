/*
 * Renders AccessoryState values with an icon whose kind is chosen by the last DeviceCategory
 * passed to setValue. setValue configures one of seven icon instances with that category and
 * remembers it in currentRenderer; iconFor then applies the state to that icon and returns it.
 * setValue must therefore run before iconFor for the right kind to show, and getType reports the
 * height of the chosen icon.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.AspectGroup;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Sound;
import nl.gallafen.train.setup.signal.OverrideEvaluator;
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.icon.EvaluatedSignalIcon;
import nl.gallafen.train.swing.icon.LightIcon;
import nl.gallafen.train.swing.icon.ShiftTableIcon;
import nl.gallafen.train.swing.icon.SignalAspectIcon;
import nl.gallafen.train.swing.icon.SignalIcon;
import nl.gallafen.train.swing.icon.SoundIcon;
import nl.gallafen.train.swing.icon.state.StateIcon;
import nl.gallafen.train.swing.icon.TurnoutIcon;

/**
 * {@link RailItemRenderer} is a {@link ItemLabelRenderer} to render {@link AccessoryState} instances with the icon that
 * matches the kind of the last set actuator.
 */
public final class RailItemRenderer extends ItemLabelRenderer<DeviceCategory, AccessoryState> {

  // rendering
  private final AspectIcon aspectRenderer;

  private final SignalAspectIcon signalRenderer;

  private final TurnoutIcon turnoutRenderer;

  private final SignalIcon relayRenderer;

  private final ShiftTableIcon decouplerRenderer;

  private final LightIcon lightRenderer;

  private final SoundIcon soundRenderer;

  /**
   * Null until setValue picks a kind, and again after a category whose type matches no case;
   * iconFor then returns null.
   */
  private StateIcon currentRenderer;

  public RailItemRenderer() {
    this(null);
  }

  public RailItemRenderer(final OverrideEvaluator overrideEvaluator) {
    super();

    aspectRenderer = new AspectIcon();
    signalRenderer = new EvaluatedSignalIcon(overrideEvaluator);
    turnoutRenderer = new TurnoutIcon(Mode.NONE);
    relayRenderer = new SignalIcon();
    decouplerRenderer = new ShiftTableIcon();
    lightRenderer = new LightIcon();
    soundRenderer = new SoundIcon();
  }

  /**
   * Resets the signal icon of this renderer.
   */
  public void reset() {
    // Only the signal icon is reset; the other icons keep their last category and state.
    signalRenderer.reset();
  }

  // ItemLabelRenderer methods
  @Override
  public void setValue(final DeviceCategory value) {
    // Each case casts value to the class matching its type, so a category whose getType disagrees
    // with its class throws ClassCastException, and a null value throws NullPointerException.
    switch (value.getType()) {
      case ASPECT:
        aspectRenderer.onAspectChange((AspectGroup) value);
        currentRenderer = aspectRenderer;
        break;
      case SIGNAL:
        signalRenderer.setSignal((Signal) value);
        currentRenderer = signalRenderer;
        break;
      case TURNOUT:
        turnoutRenderer.setTurnout((Mode) value);
        currentRenderer = turnoutRenderer;
        break;
      case RELAY:
        relayRenderer.setSignal((Relay) value);
        currentRenderer = relayRenderer;
        break;
      case DECOUPLER:
        decouplerRenderer.setShiftMode((DecouplerType) value);
        currentRenderer = decouplerRenderer;
        break;
      case LIGHT:
        lightRenderer.setLightState((Light) value);
        currentRenderer = lightRenderer;
        break;
      case SOUND:
        soundRenderer.setSound((Sound) value);
        currentRenderer = soundRenderer;
        break;
      default:
        currentRenderer = null;
    }
  }

  @Override
  protected Icon iconFor(final AccessoryState state) {
    if (currentRenderer != null) {
      // update the icon to the state
      currentRenderer.setState(state);
    }

    // Returns the same shared icon instance each time, reconfigured with the latest state.
    return currentRenderer;
  }

  @Override
  public int getType() {
    // Before any kind is selected, or after an unmatched one, the signal icon's height is reported
    // instead.
    return currentRenderer == null ? signalRenderer.getIconHeight() : currentRenderer
        .getIconHeight();
  }
}
