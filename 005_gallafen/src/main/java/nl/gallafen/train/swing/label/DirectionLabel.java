/*
 * Renders a Direction as its text plus a side icon configured from the direction and its primary
 * and secondary parts. One SideIcon is reused for every cell and reconfigured on each call. Other
 * values are rendered as empty text through renderDefault.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;
import javax.swing.JLabel;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.icon.SideIcon;

/**
 * Table and other type of label renderer for {@link Direction directions}.
 */
public final class DirectionLabel
    extends LabelRenderer {

  private final SideIcon icon = new SideIcon();

  @Override
  public Class getType() {
    return Direction.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value instanceof Direction) {
      Direction direction = (Direction) value;
      label.setText(direction.getText());
      label.setIcon(getIcon(direction));
    } else {
      // Any value other than a Direction, null included, is rendered as an empty string rather
      // than as its own text.
      renderDefault("", label);
    }
  }

  /**
   * Reconfigures and returns the shared icon, so the result reflects only the last direction
   * passed in.
   */
  protected Icon getIcon(Direction direction) {
    icon.configure(direction, direction.getPrimary(), direction.getSecondary());
    return icon;
  }
}
