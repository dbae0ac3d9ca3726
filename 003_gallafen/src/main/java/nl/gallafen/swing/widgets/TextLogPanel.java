/*
 * Gathers text in a StringBuilder through the append methods and moves it into a black, monospaced
 * text area one line at a time when endLine is called. The area sits in a scroll pane, can copy
 * its text to the clipboard, and highlights case-insensitive search matches in blue, scrolling to
 * the last match.
 */
package nl.gallafen.swing.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import nl.gallafen.swing.clipboard.ClipboardHelper;
import nl.gallafen.train.bytes.ByteData;

public final class TextLogPanel implements Viewable {
	private final JTextArea textArea;
	private final JScrollPane scrollPane;
	private final Highlighter.HighlightPainter highlightPainter;
	/**
	 * Holds the current line; nothing appended shows in the text area until endLine.
	 */
	private final StringBuilder buffer;

	public TextLogPanel() {
		textArea = new JTextArea(25, 80);
		final Font font = new Font("Monospaced", Font.PLAIN, 12);
		textArea.setFont(font);
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(Color.YELLOW);
		highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.BLUE);
		scrollPane = new JScrollPane(textArea);
		buffer = new StringBuilder();
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	public void append(final int value) {
		buffer.append(value);
	}

	public void append(final char c) {
		buffer.append(c);
	}

	public void append(final CharSequence s) {
		buffer.append(s);
	}

	// Appends the text with each line feed shown as a return symbol.
	public void appendEscapedText(final ByteData s) {
		final String text = s.toString();
		// For example, "ab", a line feed and "cd" become "ab", the return symbol and "cd"; a
		// trailing line feed leaves the symbol followed by an empty tail.
		final int lf = text.indexOf('\n');
		if (lf < 0) {
			buffer.append(text);
		} else {
			int index = 0;
			int next = lf;
			do {
				buffer.append(text, index, next);
				buffer.append('\u23ce');
				index = next + 1;
				next = text.indexOf('\n', index);
			} while (next >= 0);
			buffer.append(text, index, text.length());
		}
	}

	public void endLine() {
		// Adds a real line feed, pushes the whole pending line into the area at once, then empties
		// the buffer for the next line.
		buffer.append('\n');
		textArea.append(buffer.toString());
		buffer.setLength(0);
	}

	public void clear() {
		// Only the text area is emptied; text appended since the last endLine stays in the buffer
		// and appears with the next one.
		textArea.setText(""); //$NON-NLS-1$
	}

	public void copySelection() {
		// Copies the selection, or the whole log when nothing is selected; empty text leaves the
		// clipboard untouched.
		String text = textArea.getSelectedText();
		if (text == null) {
			text = textArea.getText();
		}
		if (text != null) {
			if (text.length() > 0) {
				ClipboardHelper.getInstance().setText(text);
			}
		}
	}

	public String getText() {
		return textArea.getText();
	}

	public int highlightMatches(final String text) {
		final Highlighter highlighter = textArea.getHighlighter();
		highlighter.removeAllHighlights();
		final int count;
		// Earlier highlights are removed first, so a query shorter than two characters just clears
		// them and returns 0. Both sides are upper-cased so matching ignores case.
		if (text.length() < 2) {
			count = 0;
		} else {
			final String find = text.toUpperCase();
			final String buffer = textArea.getText().toUpperCase();
			count = highlightOccurrences(find, buffer);
		}
		return count;
	}

	/**
	 * Matches do not overlap, because each search resumes at the end of the previous match: "AA"
	 * in "AAAA" is found at 0 and 2, giving 2. A highlight that fails is printed and still
	 * counted, and the view scrolls to the end of the last match.
	 */
	private int highlightOccurrences(final String pattern, final String str) {
		int pos = str.indexOf(pattern, 0);
		if (pos < 0) {
			return 0;
		}
		final int length = pattern.length();
		final Highlighter highlighter = textArea.getHighlighter();
		int count = 0;
		int lastEnd;
		do {
			final int endIndex = pos + length;
			try {
				highlighter.addHighlight(pos, endIndex, highlightPainter);
			} catch (final BadLocationException e) {
				e.printStackTrace();
			}
			lastEnd = endIndex;
			pos = str.indexOf(pattern, endIndex);
			count++;
		} while (pos >= 0);
		scrollToOffset(lastEnd);
		return count;
	}

	private void scrollToOffset(final int offset) {
		try {
			final Rectangle rect = textArea.modelToView(offset);
			textArea.scrollRectToVisible(rect);
		} catch (final BadLocationException e) {
			e.printStackTrace();
		}
	}
}
