/*
 * Export panel that shows log entries as plain text in a log view and saves that text to a .txt
 * file. Each entry becomes one line: its text, two spaces, the name of its direction, a tab and
 * its value. Filtering highlights matching text instead of removing lines, and copying acts on the
 * view's selection.
 */
package nl.gallafen.train.swing.editor5;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import nl.gallafen.io.Direction;
import nl.gallafen.codec.PreferenceMigrator;
import nl.gallafen.swing.selector.LogView;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.log.LogEntry;
import nl.gallafen.train.window.TrainWindow;

public final class TextExportPanel
	extends ExportPanel
{
	private static final char TAB = '\t';

	private final LogView textArea;

	/** Creates new form TextExportPanel */
	public TextExportPanel(final TrainWindow parent)
	{
		super(parent);
		textArea = new LogView();
		getPanel().add(textArea.getComponent());
	}

	@Override
	protected void writeEntry(final LogEntry entry)
	{
		final Direction type = entry.getType();
		textArea.appendText(entry.getText());
		textArea.appendText("  ");
		textArea.appendText(type.name());
		textArea.appendChar(TAB);
		textArea.appendValue(entry.getValue());
		textArea.endLine();
	}

	@Override
	public void clear()
	{
		// The field is final and assigned in the constructor, so the check covers a call made
		// before that assignment.
		if (textArea != null) {
			textArea.clear();
		}
	}

	@Override
	public void copySelection()
	{
		textArea.copySelection();
	}

	@Override
	public void setFilter(final String query)
	{
		textArea.highlight(query);
	}

	@Override
	protected String getExtension()
	{
		return ".txt";
	}

	/**
	 * Writes the shown text as UTF-8; a write failure is reported to the caller as an
	 * unchecked exception.
	 */
	@Override
	protected void writeFile(final File file)
	{
		final String text = textArea.getText();
		final byte[] bytes = Encoding.UTF8.encode(text);
		try {
			PreferenceMigrator.writeBytes(file, bytes);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
