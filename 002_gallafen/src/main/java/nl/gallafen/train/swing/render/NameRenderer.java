/*
 * Renders ActionElement values with LocationNameRenderer's behaviour, using the ACTION_ELEMENT
 * text as its default text.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.swing.labels.common.Texts;

/**
 * Renders {@link ActionElement}s.
 */
public final class NameRenderer extends LocationNameRenderer {

	@Override
	public Class getValueClass() {
		return ActionElement.class;
	}

	@Override
	protected String getDefaultText() {
		return Texts.ACTION_ELEMENT.text();
	}
}
