package nl.gallafen.train.swing.editor5;

/**
 * Edit and move buttons beside a table whose states its panel brings up to date; subclasses
 * supply the actions.
 */
abstract class EditToolbar extends MoveButtons {

	/**
	 * Enables the row buttons as the editable and selected states allow.
	 */
	void updateToolbarState() {
		updateRowButtons();
	}
}
