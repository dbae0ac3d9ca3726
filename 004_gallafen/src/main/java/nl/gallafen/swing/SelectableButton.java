package nl.gallafen.swing;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.label.Localizer;

/**
 * A named action with two appearances: while not selected it shows the first name and icon, while
 * selected the second ones. What the action does is up to the subclass.
 */
public abstract class SelectableButton extends NamedAction {

  private static final long serialVersionUID = 4518274066125870733L;

  private final String name;
  private final String selectedName;
  private final String iconKey;
  private final String selectedIconKey;
  private boolean selected;

  /**
   * Starts in the not selected state.
   *
   * @param name the name shown while not selected; passed to the {@link Localizer}.
   * @param selectedName the name shown while selected; passed to the {@link Localizer}.
   * @param iconKey the icon shown while not selected.
   * @param selectedIconKey the icon shown while selected.
   */
  public SelectableButton(String name, String selectedName, String iconKey, String selectedIconKey) {
    super(name, iconKey, iconKey);
    this.name = name;
    this.selectedName = selectedName;
    this.iconKey = iconKey;
    this.selectedIconKey = selectedIconKey;
  }

  /**
   * Switches name, description and icons to those of the given state; setting the state it
   * already has changes nothing.
   *
   * @param selected whether the selected appearance is shown.
   */
  public void setSelectedState(boolean selected) {
    if (this.selected != selected) {
      this.selected = selected;
      String key = selected ? selectedIconKey : iconKey;
      Localizer.applyTo(this, selected ? selectedName : name);
      setSmallIcon(IconLookup.lookup(key, IconSize.NORMAL));
      setLargeIcon(IconLookup.lookup(key, IconSize.LARGE));
    }
  }
}
