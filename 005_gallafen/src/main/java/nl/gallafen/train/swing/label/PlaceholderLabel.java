/*
 * Renders ItemRecord values. A record whose status is valid gets a small text icon with one letter
 * for its type, its name, a count suffix when the count is positive, and its description as
 * tooltip. Null values and records whose status is not valid show a placeholder, and other values
 * use default rendering. The placeholder text is fixed at construction from a message key.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;

import javax.swing.JLabel;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.ItemRecord;
import nl.gallafen.train.model.ItemRecordType;

/**
 * Table cell renderer for {@link ItemRecord} items.
 *
 * <p>
 *   A valid record is shown with a one-letter icon for its type and its name,
 *   followed by its count when that is positive. Otherwise a placeholder text
 *   is shown.
 * </p>
 */
public final class PlaceholderLabel extends LabelRenderer {

  private final String placeholderText;

  private final nl.gallafen.swing.icon.TextIcon icon;

  public PlaceholderLabel() {
    // Falls back to the "item.none" message key for the placeholder.
    this("item.none");
  }

  public PlaceholderLabel(String key) {
    this.placeholderText = '<' + Messages.get(key) + '>';
    icon = new nl.gallafen.swing.icon.TextIcon(IconSize.NORMAL);
    icon.setColor(new Color(0, 64, 64));
  }

  @Override
  public Class getType() {
    return ItemRecord.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value == null) {
      showPlaceholder(label);
    } else if (value instanceof ItemRecord) {
      ItemRecord record = (ItemRecord) value;
      if (record.getStatus().isValid()) {
        ItemRecordType type = record.getType();
        // The icon letter is the first character of the type's constant name for known types, and
        // "?" for unknown ones.
        String text = type.isKnown() ? type.name().substring(0, 1) : "?";
        int count = record.getCount();
        String name = record.getName();
        // A record named Loco with count 3 shows "Loco (3)"; a count of zero or below leaves the
        // name unchanged.
        if (count > 0) {
          name = name + " (" + count + ')';
        }
        icon.setText(text);
        label.setText(name);
        label.setToolTipText(record.getDescription());
        label.setIcon(icon);
      } else {
        showPlaceholder(label);
      }
    } else {
      renderDefault(value, label);
    }
  }

  /**
   * Clears the tooltip and icon as well as setting the text, so nothing from an earlier record
   * stays on the reused label.
   */
  private void showPlaceholder(JLabel label) {
    label.setText(placeholderText);
    label.setToolTipText(null);
    label.setIcon(null);
  }

}
