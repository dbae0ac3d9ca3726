package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionKind;

/**
 * Shows action kinds by their text.
 */
public class ActionRenderer extends EnumRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Class getType() {
		return ActionKind.class;
	}
}
