package nl.gallafen.swing.field.text;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area in a scroll pane for a free text of several lines.
 */
public final class TextAreaField {

	private final JTextArea area = new JTextArea();
	private final JScrollPane scrollPane = new JScrollPane(area);

	/**
	 * Sets whether long lines wrap, and whether they wrap at word boundaries.
	 */
	public void setWrapping(boolean lineWrap, boolean wordWrap) {
		area.setLineWrap(lineWrap);
		area.setWrapStyleWord(wordWrap);
	}

	public void setRows(int rows) {
		area.setRows(rows);
	}

	public JComponent getComponent() {
		return scrollPane;
	}

	public String getValue() {
		return area.getText();
	}

	/**
	 * Null shows an empty text.
	 */
	public void setValue(String value) {
		area.setText(value != null ? value : "");
	}
}
