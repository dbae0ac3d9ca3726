/*
 * Renders EditAction values with the action's label text, no tooltip and an icon chosen by action
 * kind, and passes any other value to renderDefault. The add and remove icons are loaded once in
 * the static block and shared by every instance; any other kind gets the blank icon of the same
 * IconSize.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.EditAction;

/**
 * {@link AddRemoveRenderer} is a {@link LabelRenderer} to render an {@link EditAction} instance.
 */
public final class AddRemoveRenderer extends LabelRenderer {

  // icons
  private static final IconSize ICON_SIZE = IconSize.NORMAL;

  private static final Icon addIcon;

  private static final Icon removeIcon;

  static {
    addIcon = ResourceIcon.create("add", ICON_SIZE);
    removeIcon = ResourceIcon.create("remove", ICON_SIZE);
  }

  /**
   * A null kind throws NullPointerException at the switch; renderValue never passes null, because
   * instanceof is false for null.
   */
  public static Icon iconFor(final EditAction kind) {
    final Icon icon;

    switch (kind) {
      case ADD:
        icon = addIcon;
        break;
      case REMOVE:
        icon = removeIcon;
        break;
      default:
        // other actions use the blank icon of the icon size
        icon = ICON_SIZE.getIcon();
        break;
    }

    return icon;
  }

  // LabelRenderer methods
  @Override
  public Class getType() {
    return EditAction.class;
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    if (value instanceof EditAction) {
      final EditAction item;

      item = (EditAction) value;
      label.setText(item.getLabel());
      label.setToolTipText(null);
      label.setIcon(iconFor(item));
    }
    else {
      renderDefault(value, label);
    }
  }
}
