/*
 * Renders Displayable items as their text beside an icon whose size is fixed at construction,
 * NORMAL by default. Displayable items are left-aligned with the icon, and anything else goes
 * through default rendering and is centred. Alignment is set on each call because the label is
 * reused across cells.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;
import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Displayable;

/**
 * Table cell renderer for {@link Displayable} items, showing their text with
 * an icon.
 */
public final class TextIconLabel extends LabelRenderer {

  private final nl.gallafen.swing.icon.DisplayableIcon icon;

  public TextIconLabel() {
    this(IconSize.NORMAL);
  }

  public TextIconLabel(IconSize size) {
    // The size passed in is fixed for the renderer's lifetime, since the one icon built here is
    // reused for every item.
    icon = new nl.gallafen.swing.icon.DisplayableIcon(size);
  }

  @Override
  public Class getType() {
    return Displayable.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value instanceof Displayable) {
      Displayable item = (Displayable) value;
      icon.setItem(item);
      label.setText(item.getText());
      label.setIcon(icon);
      // Alignment is reset on both branches; otherwise a centred earlier cell would leave the next
      // item centred.
      label.setHorizontalAlignment(SwingConstants.LEFT);
    } else {
      renderDefault(value, label);
      label.setHorizontalAlignment(SwingConstants.CENTER);
    }
  }
}
