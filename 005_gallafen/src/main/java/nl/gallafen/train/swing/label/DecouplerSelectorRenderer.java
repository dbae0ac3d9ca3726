package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.swing.icon.ShiftTableIcon;

/**
 * {@link DecouplerSelectorRenderer} is a {@link ItemLabelRenderer} to render {@link AccessoryState} instances with
 * the icon of the selected decoupler type.
 */
public final class DecouplerSelectorRenderer extends ItemLabelRenderer<DeviceCategory, AccessoryState> {

  // properties
  private final ShiftTableIcon iconCache;

  /**
   * Constructs a new {@link DecouplerSelectorRenderer}.
   */
  public DecouplerSelectorRenderer() {
    super(DecouplerState.class);

    iconCache = new ShiftTableIcon();
  }

  /**
   * Returns the configured decoupler type.
   *
   * @return active decoupler type
   */
  public DecouplerType getSelected() {
    // The selected type lives in the shared icon, not in a field here.
    return iconCache.getShiftMode();
  }

  /**
   * Selects the specified decoupler type.
   *
   * @param shiftMode decoupler type to select
   */
  public void setSelected(final DecouplerType shiftMode) {
    iconCache.setShiftMode(shiftMode);
  }

  // ItemLabelRenderer methods
  @Override
  public void setValue(final DeviceCategory value) {
    // Non-decoupler actuators leave the selection unchanged.
    if (value instanceof DecouplerType) {
      setSelected((DecouplerType) value);
    }
  }

  @Override
  protected Icon iconFor(AccessoryState state) {
    // The state is combined with the selected decoupler type in the single cached icon.
    iconCache.setState(state);

    return iconCache;
  }

  @Override
  public int getType() {
    // The type value is the icon height.
    return iconCache.getIconHeight();
  }
}
