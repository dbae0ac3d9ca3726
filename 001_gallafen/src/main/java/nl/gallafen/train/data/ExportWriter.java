package nl.gallafen.train.data;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.util.Grouping;

/**
 * Writes the items of a layout to a text file: a heading with the name and description of the
 * layout, then one section per kind of item with a line for each item, its name, description and
 * comment separated by tabs. A section whose addresses are grouped or whose lengths depend on the
 * gauge names the grouping or the gauge below its title.
 */
public final class ExportWriter implements Closeable {

	private final Writer out;

	private ExportWriter(Writer out) {
		this.out = out;
	}

	/**
	 * Opens the file for writing, replacing what it held, and writes the heading.
	 */
	public static ExportWriter create(File file, String name, String description) throws IOException {
		final ExportWriter writer = new ExportWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8));
		writer.line(name);
		if (description != null && !description.isEmpty()) {
			writer.line(description);
		}
		return writer;
	}

	public void writeLocomotives(Iterable items) throws IOException {
		writeSection("locomotives", null, items);
	}

	public void writeBoosters(Iterable items, Grouping grouping) throws IOException {
		writeSection("boosters", grouping, items);
	}

	public void writeFeedbacks(Iterable items, Grouping grouping) throws IOException {
		writeSection("feedbacks", grouping, items);
	}

	public void writeAccessories(Iterable items, Grouping grouping) throws IOException {
		writeSection("accessories", grouping, items);
	}

	public void writeTracks(Iterable items, Gauge gauge) throws IOException {
		writeSection("tracks", gauge, items);
	}

	public void writeSwitches(Iterable items, Gauge gauge) throws IOException {
		writeSection("switches", gauge, items);
	}

	public void writeTrains(Iterable items) throws IOException {
		writeSection("trains", null, items);
	}

	/**
	 * The blocks section names both the gauge and the grouping of the addresses.
	 */
	public void writeBlocks(Iterable items, Gauge gauge, Grouping grouping) throws IOException {
		writeSection("blocks", gauge + "\t" + grouping, items);
	}

	public void writeRoutes(Iterable items) throws IOException {
		writeSection("routes", null, items);
	}

	public void writeSequences(Iterable items) throws IOException {
		writeSection("sequences", null, items);
	}

	private void writeSection(String title, Object setting, Iterable items) throws IOException {
		line("");
		line("[" + title + "]");
		if (setting != null) {
			line(setting.toString());
		}
		for (Object item : items) {
			if (item instanceof Configurable2) {
				final Configurable2 c = (Configurable2) item;
				line(text(c.getName2()) + "\t" + text(c.getDescription()) + "\t" + text(c.getComment()));
			} else {
				line(String.valueOf(item));
			}
		}
	}

	private static String text(String s) {
		return (s == null) ? "" : s.replace('\t', ' ').replace('\n', ' ');
	}

	private void line(String s) throws IOException {
		out.write(s == null ? "" : s);
		out.write(System.lineSeparator());
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}
