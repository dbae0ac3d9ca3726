package nl.gallafen.swing.field;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Reports every edit of a text document to its field, for fields that update while typing.
 */
final class FieldDocumentListener implements DocumentListener {

	private final FieldBase field;

	FieldDocumentListener(FieldBase field) {
		this.field = field;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		field.fireChange();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		field.fireChange();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		field.fireChange();
	}
}
