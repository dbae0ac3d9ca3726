package nl.gallafen.swing.locale;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Binds the locale of the program's texts to Swing, so its own texts (option pane buttons, file
 * chooser labels) and the components made afterwards follow the same language.
 */
public final class LocaleBindings {

	/**
	 * Call before the components are made; those made earlier keep their locale.
	 */
	public static void apply(Locale locale) {
		JComponent.setDefaultLocale(locale);
		UIManager.getDefaults().setDefaultLocale(locale);
		UIManager.getLookAndFeelDefaults().setDefaultLocale(locale);
	}

	private LocaleBindings() {
	}
}
