package nl.gallafen.swing;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text area in a scroll pane; its listeners hear of every change of the text.
 */
public final class TextAreaPanel {

	private final JTextArea area = new JTextArea();
	private final JScrollPane scrollPane = new JScrollPane(area);

	public JComponent getComponent() {
		return scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setEnabled(boolean enabled) {
		area.setEnabled(enabled);
	}

	public void setRowsAndColumns(int rows, int columns) {
		area.setRows(rows);
		area.setColumns(columns);
	}

	public String getText() {
		return area.getText();
	}

	public void setText(String text) {
		area.setText(text);
	}

	/**
	 * The listener hears of every insertion, removal or change of the text.
	 */
	public void addTextListener(TextListener listener) {
		area.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.textValueChanged(new TextEvent(area, TextEvent.TEXT_VALUE_CHANGED));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.textValueChanged(new TextEvent(area, TextEvent.TEXT_VALUE_CHANGED));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.textValueChanged(new TextEvent(area, TextEvent.TEXT_VALUE_CHANGED));
			}
		});
	}
}
