/*
 * Choice of a language among all Language values, drawn by LocaleRenderer; clearing the selection
 * picks Language.DEFAULT rather than leaving it empty.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.labels.LocaleRenderer;
import nl.gallafen.util.Language;

public final class LanguageBox extends ChoiceField {

	public LanguageBox() {
		this("language");
	}

	public LanguageBox(String name) {
		super(name, null);
		setItems(Language.values());
		setItemRenderer(new LocaleRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(Language.DEFAULT);
	}

	/**
	 * Returns the selected language.
	 */
	public Language getSelection() {
		// The cast relies on the items being the Language values set in the constructor.
		return (Language) getSelected();
	}

	public void setSelection(Language language) {
		setSelected(language);
	}

}
