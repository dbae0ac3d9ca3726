package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.util.Language;
import nl.gallafen.common.Messages;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code Language} content as a {@code JLabel}.</p>
 *
 * <p>{@code Language.DEFAULT} is shown with a default text, any other
 * {@code Language} with its name.</p>
 */
public final class LocaleRenderer extends LabelRenderer {

	private static final long serialVersionUID = 3163597027215267030L;

	/**
	 * The text is resolved once, when the class is initialised.
	 */
	public static final String DEFAULT_TEXT = Messages.get("language.default");

	@Override
	public Class getType() {
		return Language.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		// render content
		if (value == Language.DEFAULT) {
			label.setText(DEFAULT_TEXT);
		} else if (value instanceof Language) {
			label.setText(((Language)value).getDisplayName());
		} else {
			renderDefault(value, label);
		}
	}

}
