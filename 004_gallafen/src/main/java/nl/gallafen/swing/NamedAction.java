package nl.gallafen.swing;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.label.Localizer;

/**
 * This class defines a named and optionally accelerated action.
 *
 */
public abstract class NamedAction extends AbstractAction {

  private static final long serialVersionUID = -3664709379305108801L;

  /**
   * Registers the action under the keystroke itself, so the action map needs the same action
   * object as its key (see bindAction).
   */
  public static final void bindAccelerator(InputMap bindings, KeyStroke keyStroke, Action a) {
    bindings.put(keyStroke, a);
    // Stores the keystroke on the action so components built from it, such as menu items, show it
    // as their accelerator.
    a.putValue(ACCELERATOR_KEY, keyStroke);
  }

  /**
   * Unlike bindAccelerator, this sets the accelerator on the menu item and not on the action, and
   * adds the action as a listener, so a menu item not built from the action still fires it.
   */
  public static final void bindMenuItem(InputMap bindings, KeyStroke keyStroke, Action a, JMenuItem m) {
    bindings.put(keyStroke, a);
    m.setAccelerator(keyStroke);
    m.addActionListener(a);
  }

  /**
   * The action is both key and value, matching the input map entries made by the bind methods,
   * which use the action itself as the action-map key.
   */
  public static final void bindAction(ActionMap actions, Action a) {
    actions.put(a, a);
  }

  /**
   * Same as bindAccelerator.
   */
  public static void bind(InputMap bindings, KeyStroke keyStroke, Action a) {
    bindAccelerator(bindings, keyStroke, a);
  }

  /**
   * Same as bindAction.
   */
  public static void bind(ActionMap actions, Action a) {
    bindAction(actions, a);
  }

  /**
   * Creates the specified action; the name is passed to the {@link Localizer}.
   *
   * @param name the name.
   */
  public NamedAction(String name) {
    // The localizer supplies the name and any other properties from the given key; every other
    // constructor goes through this one first.
    Localizer.applyTo(this, name);
  }

  /**
   * @param name the name.
   * @param smallIconKey for small icon.
   */
  public NamedAction(String name, String smallIconKey) {
    // A null key goes to the icon lookup as it is; the small icon uses the normal size.
    this(name, IconLookup.lookup(smallIconKey, IconSize.NORMAL));
  }

  /**
   * @param name the name.
   * @param smallIcon for small icon.
   */
  public NamedAction(String name, Icon smallIcon) {
    // Localize first so an explicit icon is set after, and wins over, anything the localizer
    // applied.
    this(name);
    setSmallIcon(smallIcon);
  }

  /**
   * Constructs the specified action with an image..
   *
   * @param name the name.
   * @param smallIconKey for small icon.
   * @param largeIconKey for large icon.
   */
  public NamedAction(String name, String smallIconKey, String largeIconKey) {
    this(name, IconLookup.lookup(smallIconKey, IconSize.NORMAL), IconLookup.lookup(largeIconKey,
        IconSize.LARGE));
  }

  /**
   * Constructs the specified action with an image..
   *
   * @param name the name.
   * @param smallIcon for small icon.
   * @param largeIcon for large icon.
   */
  public NamedAction(String name, Icon smallIcon, Icon largeIcon) {
    // Icons are set after localizing so the explicit icons win over any the localizer applied.
    this(name);
    setSmallIcon(smallIcon);
    setLargeIcon(largeIcon);
  }

  /**
   * Gets the accelerator keystroke for this action.
   *
   * @return the accelerator keystroke.
   */
  public KeyStroke getAccelerator() {
    // Null when no accelerator was set; the cast fails if another type was stored under this key.
    return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
  }

  /**
   * Sets the accelerator keystroke for this action.
   *
   * @param a the accelerator keystroke.
   */
  public void setAccelerator(KeyStroke a) {
    putValue(Action.ACCELERATOR_KEY, a);
  }

  /**
   * Gets the name of this action.
   *
   * @return the name.
   */
  public String getName() {
    return (String) getValue(Action.NAME);
  }

  /**
   * Sets the name for this action.
   *
   * @param name the name.
   */
  public void setName(String name) {
    putValue(Action.NAME, name);
  }

  /**
   * Gets the short description of this action.
   *
   * @return the short description.
   */
  public String getShortDescription() {
    return (String) getValue(Action.SHORT_DESCRIPTION);
  }

  /**
   * Sets the short description for this action.
   *
   * @param shortDescription the short description.
   */
  public void setShortDescription(String shortDescription) {
    putValue(Action.SHORT_DESCRIPTION, shortDescription);
  }

  /**
   * Gets the small icon on this action.
   *
   * @return the smallIcon.
   */
  public Icon getSmallIcon() {
    return (Icon) getValue(Action.SMALL_ICON);
  }

  /**
   * Sets the small icon for this action.
   *
   * @param i the smallIcon.
   */
  public void setSmallIcon(Icon i) {
    putValue(Action.SMALL_ICON, i);
  }

  /**
   * Gets the large icon on this action.
   *
   * @return the largeIcon.
   */
  public Icon getLargeIcon() {
    return (Icon) getValue(Action.LARGE_ICON_KEY);
  }

  /**
   * Sets the large icon for this action.
   *
   * @param i the largeIcon.
   */
  public void setLargeIcon(Icon i) {
    putValue(Action.LARGE_ICON_KEY, i);
  }
}
