package nl.gallafen.train.swing.editor3;

/**
 * Button bar for the alternatives: append adds, insert goes before the selected row, remove
 * deletes it.
 */
class RouteAlternativeButtons extends ButtonBarPanel {

	final RouteEditorPanel editor;

	RouteAlternativeButtons(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	protected void onAppend() {
		editor.newAlternative();
	}

	@Override
	protected void onInsert() {
		editor.updateAlternative();
	}

	@Override
	protected void onRemove() {
		editor.removeAlternative();
	}

}
