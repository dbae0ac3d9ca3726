/*
 * Shows a Platform by its display name, with a tooltip of OS name, version and architecture joined
 * by ", ". Null or other items go to setPlainText.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.util.Platform;

public final class LocationRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return Platform.class;
	}

	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof Platform) {

			Platform platform = (Platform)item;

			label.setText(platform.getDisplayName());

			String text = platform.getOsName() + ", " + platform.getVersionString() + ", " + platform.getArchString();

			label.setToolTipText(text);

		} else {

			// in case item is null or of another type
			
			setPlainText(item, label);

		}

	}

}
