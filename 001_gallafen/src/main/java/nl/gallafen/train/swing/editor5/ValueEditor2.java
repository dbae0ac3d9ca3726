/*
 * Cell editor for item values: an 8-column text field wired to a ValueEditorDelegate, which starts
 * editing on a double click. getTextColumns returns the text field's row height, which
 * ItemListPanel3 uses as the table's row height.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.editor.EditorBase;
import nl.gallafen.swing.field.TextField;

final class ValueEditor2 extends EditorBase {
	private static final long serialVersionUID = -2949110055263908793L;
	private final TextField editor;

	public ValueEditor2() {
		final TextField content = new TextField("", true, 8);

		clickCountToStart = 2;
		editorComponent = content.getComponent();
		editor = content;
		delegate = new ValueEditorDelegate(this, content);
		content.addActionListener(delegate);
	}

	public int getTextColumns() {
		return editor.getRowHeight();
	}
}
