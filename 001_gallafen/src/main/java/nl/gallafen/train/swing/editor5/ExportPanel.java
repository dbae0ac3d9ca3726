package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.io.File;

import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.log.LogEntry;
import nl.gallafen.train.window.TrainWindow;

/**
 * Base of the panels that show the log of a window and export it to a file.
 */
public abstract class ExportPanel
	extends FormPanel
{
	private final TrainWindow window;

	/**
	 * The panel starts cleared; clear runs here, before the fields of the subclass are assigned.
	 */
	protected ExportPanel(final TrainWindow window)
	{
		super(new BorderLayout());
		this.window = window;
		clear();
	}

	public TrainWindow getWindow()
	{
		return window;
	}

	/**
	 * Shows one more entry of the log.
	 */
	public void addEntry(final LogEntry entry)
	{
		writeEntry(entry);
	}

	/**
	 * Writes the shown log to the file; the extension of the panel is added when the name lacks it.
	 */
	public void export(final File file)
	{
		final String extension = getExtension();
		if (file.getName().endsWith(extension)) {
			writeFile(file);
		} else {
			writeFile(new File(file.getParentFile(), file.getName() + extension));
		}
	}

	protected abstract void writeEntry(LogEntry entry);

	public abstract void clear();

	public abstract void copySelection();

	public abstract void setFilter(String query);

	protected abstract String getExtension();

	protected abstract void writeFile(File file);
}
