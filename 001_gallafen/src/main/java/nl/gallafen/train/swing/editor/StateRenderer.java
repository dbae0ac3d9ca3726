package nl.gallafen.train.swing.editor;

import nl.gallafen.train.swing.renderer.OptionRenderer;

/**
 * Shows states by their text, as text and tooltip.
 */
public class StateRenderer extends OptionRenderer {

	private static final long serialVersionUID = 1L;
}
