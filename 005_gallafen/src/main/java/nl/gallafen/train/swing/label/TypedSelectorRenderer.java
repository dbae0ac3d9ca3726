package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.swing.icon.TransferTableIcon;

/**
 * {@link TypedSelectorRenderer} is a {@link ItemLabelRenderer} to render {@link AccessoryState} instances with the
 * icon of the selected crossing type.
 */
public final class TypedSelectorRenderer extends ItemLabelRenderer<DeviceCategory, AccessoryState> {

  // properties
  private final TransferTableIcon iconCache;

  /**
   * Constructs a new {@link TypedSelectorRenderer}.
   */
  public TypedSelectorRenderer() {
    super(CrossingState.class);

    iconCache = new TransferTableIcon();
  }

  /**
   * Obtains the selected crossing type.
   * 
   * @return selected crossing type
   */
  public CrossingType getSelected() {
    // The selected type is kept in the icon itself rather than in a field of this class.
    return iconCache.getTableType();
  }

  /**
   * Selects the specified crossing type.
   * 
   * @param crossingType crossing type to select
   */
  public void setSelected(final CrossingType crossingType) {
    iconCache.setTableType(crossingType);
  }

  // ItemLabelRenderer methods
  @Override
  public void setValue(final DeviceCategory value) {
    // Device kinds that are not crossing types are ignored, so the previous selection stays.
    if (value instanceof CrossingType) {
      setSelected((CrossingType) value);
    }
  }

  @Override
  protected Icon iconFor(final AccessoryState item) {
    // The shared icon combines this state with the selected crossing type, so it changes with
    // every call.
    iconCache.setValue(item);

    return iconCache;
  }

  @Override
  public int getType() {
    // The height of the shared icon is returned as the type value.
    return iconCache.getIconHeight();
  }
}
