/*
 * Renders Profile items through ProviderLabel, which takes their text from the
 * SignalInfoFormatter. This class supplies the null text and an icon. The icon is one ProfileIcon
 * reused for every row and set to the profile's configuration on each call.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Profile;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.icon.ProfileIcon;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Table cell renderer for {@link Profile profiles}.
 */
public final class ProfileLabel extends ProviderLabel {

  private final ProfileIcon icon = new ProfileIcon();

  public ProfileLabel(SignalInfoFormatter provider) {
    super(provider);
  }

  @Override
  public Class getValueClass() {
    return Profile.class;
  }

  @Override
  protected String nullText() {
    return ComponentKind.PROFILE.getText();
  }

  protected Icon getIcon(Profile profile) {
    icon.setProfileType(profile.getConfig());
    return icon;
  }

  @Override
  protected Icon iconOf(Item item) {
    // The cast means only Profile items may reach this method.
    return getIcon((Profile) item);
  }
}
