package nl.gallafen.swing;

import java.awt.Component;

import nl.gallafen.swing.print.PageSource;
import nl.gallafen.train.model.TrainModel;

/**
 * Factory for styled components.
 *
 */
public interface ComponentFactory extends TrainModel {

	/**
	 * Returns a PageSource even though the method is named getStyle.
	 */
	public PageSource getStyle();

	/**
	 * Creates panel with header and content.
	 *
	 * @param image a (small) header image
	 * @param headerText a header text
	 * @param contentText a (paragraph of) details/contents
	 * @param anyButton a button flag
	 * @return the result
	 */
	public DialogResult createPanel(final Component image, final String headerText, final String contentText,
		final boolean anyButton);

}
