package nl.gallafen.links;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nl.gallafen.util.ProgressListener;

/**
 * Fetches the file a download link leads to and stores it in place.
 */
public final class LinkApplier {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Fetches the file at the url into the target file, reporting the progress as it goes. The
	 * file is written beside the target first and moved over it when complete, so a failed
	 * download leaves an existing file untouched.
	 *
	 * @param url the link to fetch
	 * @param target the file to store
	 * @param progress told the percentage fetched, or -1 while the size is unknown
	 * @param replaceExisting if reset, an existing target is kept and nothing is fetched
	 * @throws UncheckedIOException when the link cannot be read or the file not written
	 */
	public static void apply(final String url, final File target, final ProgressListener progress,
			final boolean replaceExisting) {
		if (target.exists() && !replaceExisting) {
			progress.setProgress(100, target.getName());
			return;
		}
		final File folder = target.getAbsoluteFile().getParentFile();
		try {
			if (folder != null) {
				Files.createDirectories(folder.toPath());
			}
			final File part = File.createTempFile(target.getName(), ".part", folder);
			try {
				final URLConnection connection = new URL(url).openConnection();
				final long size = connection.getContentLengthLong();
				try (InputStream in = connection.getInputStream();
						OutputStream out = Files.newOutputStream(part.toPath())) {
					final byte[] buffer = new byte[BUFFER_SIZE];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						progress.setProgress(size > 0 ? (int) (done * 100 / size) : -1, target.getName());
					}
				}
				Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				progress.setProgress(100, target.getName());
			} finally {
				Files.deleteIfExists(part.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private LinkApplier() {
	}
}
