/*
 * Renders the value cell of an ItemRow: the edited value as display text for the item's type with
 * a tooltip, or blank when the value is cleared, plus an icon for a selected or invalid row.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.ItemTexts;

final class ValueRenderer extends LabelRenderer {
	final ItemListPanel3 panel;

	public ValueRenderer(ItemListPanel3 panel) {
		super(0);
		this.panel = panel;
	}

	@Override
	public Class getType() {
		return ItemRow.class;
	}

	@Override
	protected void renderValue(Object value, JLabel content, RenderContext context, StyleTarget state) {
		if (value instanceof ItemRow) {
			final ItemRow item = (ItemRow) value;
			final int labelValue = item.getEditedValue();

			// -1 is the cleared marker set by ItemRow.clearValue; it shows as empty text with no
			// tooltip.
			if (labelValue != -1) {
				content.setText(item.getItemType().toDisplayText(labelValue));
				content.setToolTipText(ItemTexts.getToolTip(labelValue));
			} else {
				content.setText("");
				content.setToolTipText(null);
			}

			/*
			 * When the item has an error or is selected, show an icon.
			 */
			Icon icon = null;

			// The panel's selected item takes precedence over an error, so a selected row with an
			// invalid status shows the right icon, not the error icon. A valid row that is not
			// selected gets null, so it shows no icon.
			if (item == panel.getSelectedItem()) {
				icon = ItemListPanel3.rightIcon;
			} else if (!item.getStatus().isValid()) {
				icon = ItemListPanel3.errorIcon;
			}

			content.setIcon(icon);
		} else {
			renderDefault(value, content);
		}
	}

}
