/*
 * Renders EditAction values as their label text with an add or remove icon. Other values,
 * including null, go to the default rendering. Both icons are loaded once into static fields at
 * the normal size and shared by all uses. The static iconFor lets the same choice be used without
 * a renderer.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.EditAction;

public final class AddRemoveIconRenderer extends LabelRenderer {

	private static final IconSize ICON_SIZE = IconSize.NORMAL;
	private static final Icon ADD_ICON = ResourceIcon.create(
			"add", ICON_SIZE);
	private static final Icon REMOVE_ICON = ResourceIcon.create(
			"remove", ICON_SIZE);

	public static Icon iconFor(EditAction action) {
		Icon icon;
		switch (action) {
			case ADD:
				icon = ADD_ICON;
				break;
			case REMOVE:
				icon = REMOVE_ICON;
				break;
			default:
				// Actions other than ADD and REMOVE fall back to the icon that the normal IconSize
				// returns.
				icon = ICON_SIZE.getIcon();
				break;
		}
		return icon;
	}

	@Override
	public Class getType() {
		return EditAction.class;
	}

	@Override
	protected void renderValue(Object item, JLabel label, RenderContext context,
			StyleTarget black) {
		if (item instanceof EditAction) {
			EditAction action = (EditAction) item;
			label.setText(action.getLabel());
			label.setToolTipText(null);
			label.setIcon(iconFor(action));
		} else {
			renderDefault(item, label);
		}
	}
}
