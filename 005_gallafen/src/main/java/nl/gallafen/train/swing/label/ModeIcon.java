/*
 * Adapts one ProfileIcon to the item-label renderer for ProfileMode items. setMode and getMode
 * pass the profile type to and from the icon, and setValue forwards only ProfileType options.
 * iconFor updates the shared icon from the holder and returns the same instance on each call.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Option;
import nl.gallafen.train.model.OptionHolder;
import nl.gallafen.train.model.ProfileMode;
import nl.gallafen.train.model.ProfileType;
import nl.gallafen.train.swing.icon.ProfileIcon;

/**
 * Renderer that shows a {@link ProfileType} icon for {@link ProfileMode}
 * items.
 */
public final class ModeIcon extends ItemLabelRenderer<Option, OptionHolder> {

  private final ProfileIcon icon;

  public ModeIcon() {
    super(ProfileMode.class);
    icon = new ProfileIcon();
  }

  public ProfileType getMode() {
    return icon.getProfileType();
  }

  public void setMode(ProfileType request) {
    icon.setProfileType(request);
  }

  @Override
  public void setValue(Option value) {
    // Options that are not a ProfileType are ignored, and the icon keeps its current type.
    if (value instanceof ProfileType) {
      setMode((ProfileType) value);
    }
  }

  @Override
  protected Icon iconFor(OptionHolder mode) {
    icon.update(mode);
    return icon;
  }

  @Override
  public int getType() {
    return icon.getIconHeight();
  }
}
