package nl.gallafen.train.swing.editor3;

/**
 * What the panels of an interface condition share: the editor they belong to.
 */
final class InterfaceContext {

	private final EditorContext editor;

	/**
	 * Create the context.
	 *
	 * @param editor the editor the panels belong to
	 */
	InterfaceContext(EditorContext editor) {
		this.editor = editor;
	}

	public EditorContext getEditor() {
		return editor;
	}
}
