/*
 * Shows the text from a TextSupplier both as the label text and as the tooltip. Null or other
 * items go through setPlainText.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.app.TextSupplier;

public final class TextRenderer2 extends AbstractRenderer {

	public TextRenderer2() {
		super(0);
	}

	@Override
	public Class getValueClass() {
		return TextSupplier.class;
	}

	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {
		
		if (item instanceof TextSupplier) {
		
			String text = ((TextSupplier)item).getText();

			label.setText(text);
			label.setToolTipText(text);

		} else {

			// in case item is null or of another type
			
			setPlainText(item, label);

		}

	}

}
