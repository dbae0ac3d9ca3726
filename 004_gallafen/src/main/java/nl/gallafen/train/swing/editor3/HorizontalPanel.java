/*
 * Offers every TextDirection value as a choice under the given title; clear selects HORIZONTAL.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.textstyle.TextDirection;

public class HorizontalPanel extends ComboBase {
	
	public HorizontalPanel(final String title) {
		super(title, null);
		setItems(TextDirection.values());
	}

	@Override
	public void clear() {
		setValue(TextDirection.HORIZONTAL);
	}

}
