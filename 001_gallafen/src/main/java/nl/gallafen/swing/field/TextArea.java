/*
 * Multi-line text field: a JTextArea inside a JScrollPane, whose value is the area's text. Layouts
 * get the scroll pane from getComponent, while focus and text access go to the bare area. Every
 * document edit is handed to a FieldDocumentListener built with this field, and focus events go to
 * the shared focusListener from the base. At most one extra value listener is kept through
 * setSelectionModel, and a text edit popup is installed on the area.
 */
package nl.gallafen.swing.field;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

import nl.gallafen.swing.clipboard.TextEditPopup;
import nl.gallafen.swing.selector.Enableable;
import nl.gallafen.util.Preconditions;

public final class TextArea extends FieldBase implements Enableable {

	private final JTextArea area;
	private final JScrollPane scrollPane;
	/**
	 * The single listener added through setSelectionModel, kept so it can be removed again when
	 * replaced.
	 */
	private ValueListener selectionModel;

	public TextArea() {
		this("");
	}

	public TextArea(String defaultValue) {
		super(defaultValue);
		// Runs after super(defaultValue), so a null default reaches the base before it is rejected
		// here.
		Preconditions.checkNotNull(defaultValue, "defaultValue");
		JTextArea area = new JTextArea();
		area.setText(defaultValue);
		area.addFocusListener(focusListener);
		area.getDocument().addDocumentListener(new FieldDocumentListener(this));
		this.area = area;
		// Scroll pane is what getComponent hands out; adding the bare area to a layout instead
		// would lose scrolling.
		scrollPane = new JScrollPane(area);
		TextEditPopup.install(area);
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	@Override
	public JComponent getFocusComponent() {
		// Focus must land on the text area, not on the scroll pane that wraps it.
		return area;
	}

	public JTextComponent getTextComponent() {
		return area;
	}

	public void setRowsAndColumns(int rows, int columns) {
		area.setRows(rows);
		area.setColumns(columns);
	}

	public void setWrapping(boolean lineWrap, boolean wordWrap) {
		area.setLineWrap(lineWrap);
		area.setWrapStyleWord(wordWrap);
	}

	public void setFontSize(int size) {
		// Replaces any font set through setFont with a plain monospaced one of the given point
		// size.
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, size));
	}

	public void setScrollBarsAlwaysVisible(boolean visible) {
		// There is no as-needed state: true shows both bars all the time, false hides both even
		// when the text overflows.
		scrollPane.setHorizontalScrollBarPolicy(visible ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
				: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(visible ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
				: ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
	}

	protected void setText(final String text) {
		area.setText(text);
	}

	public String getText() {
		return area.getText();
	}

	@Override
	public boolean isEnabled() {
		return area.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return area.isVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		area.setEnabled(enabled);
	}

	@Override
	public void setEditable(boolean editable) {
		area.setEditable(editable);
	}

	@Override
	public void setVisible(boolean visible) {
		area.setVisible(visible);
	}

	@Override
	public void setFont(Font font) {
		area.setFont(font);
	}

	@Override
	public Object getValue() {
		return getText();
	}

	@Override
	public void setValue(Object value) {
		// The value must be a String; any other type throws ClassCastException here.
		setText((String) value);
	}

	/** Empties the text. */
	public void clear() {
		setText("");
	}

	/**
	 * Sets the listener told of each change of the text; it replaces the one set before, and null
	 * sets none.
	 */
	public void setSelectionModel(ValueListener listener) {
		// Removing the old listener first means that calling this twice with the same listener
		// still leaves it registered only once.
		if (selectionModel != null) {
			removeListener(selectionModel);
		}
		selectionModel = listener;
		if (listener != null) {
			addListener(listener);
		}
	}

}
