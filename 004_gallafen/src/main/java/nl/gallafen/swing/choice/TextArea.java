package nl.gallafen.swing.choice;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Multi-line text form field, shown in a scroll pane.
 *
 */
public class TextArea
	{
	private final JTextArea textArea = new JTextArea();
	private final JScrollPane scrollPane = new JScrollPane(textArea);

	/**
	 * Sets the number of rows and columns the field asks room for.
	 */
	public void setDimensions(final int rows, final int columns)
		{
		textArea.setRows(rows);
		textArea.setColumns(columns);
		}

	/**
	 * Shows the vertical and horizontal scroll bar when needed, or never.
	 */
	public void setScrollBars(final boolean vertical, final boolean horizontal)
		{
		scrollPane.setVerticalScrollBarPolicy(vertical
			? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(horizontal
			? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}

	public JComponent getComponent()
		{ return scrollPane; }

	public String getText()
		{ return textArea.getText(); }

	public void setText(final String text)
		{ textArea.setText(text); }
	}
