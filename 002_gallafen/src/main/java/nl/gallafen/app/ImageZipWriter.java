package nl.gallafen.app;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Can write control panel, train and vehicle images to streams depending on format.
 */
@SuppressWarnings("WeakerAccess")
public final class ImageZipWriter implements ImageWriter {
	/**
	 * A plain stream receives only text; archive writing needs the zip stream kept alongside it.
	 */
	private final OutputStream out;
	private final ZipOutputStream zip;

	/**
	 * Create a new writer.
	 *
	 * @param out  the output stream, for archive a ZipOutputStream instance,
	 *                plain OutputStream otherwise.
	 */
	public ImageZipWriter(OutputStream out) {
		this.out = out;
		if (out instanceof ZipOutputStream) {
			this.zip = (ZipOutputStream)out;
		}
		else {
			this.zip = null;
		}
	}

	/**
	 * Close underlying stream.
	 */
	@Override
	@SneakyThrows
	public void close() {
		this.out.close();
	}

	/**
	 * Writes UTF-8 text to the underlying output stream.
	 *
	 * @param contents the contents to write
	 */
	@SneakyThrows
	public void writeText(CharArrayWriter contents) {
		// The writer is flushed but not closed, because closing it would close the underlying
		// stream as well.
		Writer writer = new OutputStreamWriter(this.out, Encoding.UTF8.getCharset());
		contents.writeTo(writer);
		writer.flush();
	}

	/**
	 * Writes the archive contents to the underlying output stream. Does not
	 * create a zip output stream of the given stream.
	 *
	 * @param panel the source data used in the archive
	 *
	 * @return number of written images
	 */
	@SneakyThrows
	public int writeArchive(ControlPanel panel) {
		// Returns -1 rather than a count to tell callers that the stream cannot hold archive
		// entries.
		if (this.zip == null) { // Not a ZipOutputStream!
			return -1;
		}
		// Closes any entry the caller left open so the image entries are not written into it.
		this.zip.closeEntry();
		ImmutableList images = collectImages(panel);
		// The index is written before the images. Both passes walk the same list in the same
		// order, so line n of the index matches the entry "images/n.jpg".
		writeImageIndex(images);
		writeImageEntries(images);
		return images.size();
	}

	/**
	 * Stores the names of the images.
	 *
	 * @param images images to use
	 */
	@SneakyThrows
	private void writeImageIndex(ImmutableList images) {
		Charset charset = Encoding.UTF8.getCharset();
		// The wrapper is never closed, because that would close the zip stream; it is flushed
		// before the entry is closed so that no buffered text goes into a later entry.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.zip, charset), 1024);
		this.zip.putNextEntry(new ZipEntry("images/index.txt"));
		try {
			int number = 0;
			for (Object element : images) {
				ImageResource image = (ImageResource)element;
				ResourceKey source = image.getSource();
				// Entries are numbered from 0 in list order, and each name ends in ".jpg" whatever
				// the actual image format.
				String idx = number + ".jpg";
				writer.write(source.getPath());
				writer.write('\t');
				writer.write(idx);
				writer.newLine();
				number += 1;
			}
			writer.flush(); // NOT close
		}
		finally {
			this.zip.closeEntry();
		}
	}

	/**
	 * Stores the images.
	 *
	 * @param images images to store
	 */
	@SneakyThrows
	private void writeImageEntries(ImmutableList images) {
		ResourceLoader resourceLoader = ResourceLoader.getInstance();
		int number = 0;
		for (Object element : images) {
			ImageResource image = (ImageResource)element;
			String idx = number + ".jpg";
			ZipEntry imageEntry = new ZipEntry("images/" + idx);
			try {
				// Each entry is closed in finally, so a failed write still ends its entry before
				// the exception propagates.
				this.zip.putNextEntry(imageEntry);
				resourceLoader.write(this.zip, image.getData());
			}
			finally {
				this.zip.closeEntry();
			}
			number += 1;
		}
	}

	/**
	 * Gathers unique images (based on their source) used by the control panel.
	 *
	 * @param panel Data provider of the control panel
	 *
	 * @return list of unique images
	 */
	private static ImmutableList collectImages(ControlPanel panel) {
		// List all images in use and keep unique ones.
		TrainContext trainContext = panel.getSoundRoute();
		@SuppressWarnings("unchecked")
		Map<ResourceKey, ImageResource> images = MapFactory.newHashMap();
		for (DecoderLocomotive loc : trainContext.getLocomotives()) {
			ImageResource image = loc.getImage();
			if (!image.isEmpty()) {
				images.put(image.getSource(), image);
			}
		}
		for (TrainVehicle vehicle : trainContext.getTrainVehicles()) {
			ImageResource image = vehicle.getImage();
			if (!image.isEmpty()) {
				images.put(image.getSource(), image);
			}
		}
		for (ControlledVehicle vehicle : trainContext.getVehicleItems()) {
			ImageResource image = vehicle.getImage();
			if (!image.isEmpty()) {
				images.put(image.getSource(), image);
			}
		}
		@SuppressWarnings("unchecked")
		Set<ResourceKey> info = panel.getTrainInfo().getImageKeys();
		for (ResourceKey key : info) {
			// Train info images are loaded from their path; keys whose data cannot be loaded are
			// skipped.
			Object data = ResourceLoader.loadData(key.getPath());
			if (data != null) {
				images.put(key, ImageResource.of(key, data));
			}
		}
		return ImmutableList.copyOfMapValues(images);
	}
}
