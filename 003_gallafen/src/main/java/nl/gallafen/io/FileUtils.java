/*
 * Reads, writes, moves and copies files and trees, lists a directory's entries and locates the
 * directory the code was loaded from. A static probe sets a flag once at class load. Each
 * operation then uses java.nio.file.Files when it is available and a java.io fallback otherwise,
 * so behaviour can differ between the two paths. Checked exceptions escape undeclared through
 * Lombok's SneakyThrows, and listing drives FileTreeVisitor over a one-level walk.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.time.Instant;
import java.util.EnumSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class FileUtils {
	private static final Logger		LOGGER				= Logger.getLogger(FileUtils.class.getName());

	private static boolean			NIO_AVAILABLE		= false;
	static {
		try {
			Class.forName("java.nio.file.Files");
			NIO_AVAILABLE = true;
		} catch (final ClassNotFoundException ex) {
			LOGGER.config("Using basic files");
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private FileUtils() {
	}

	@SneakyThrows
	public static byte[] readAllBytes(final File f) {
		if (NIO_AVAILABLE) {
			return Files.readAllBytes(f.toPath());
		}
		long size;
		try {
			size = f.length();
			// Above this length the fallback logs a warning and returns null rather than
			// allocating the array.
			if (size > Integer.MAX_VALUE - 8) {
				LOGGER.warning("File size too big");
				return null;
			}
		} catch (SecurityException ex) {
			ex.printStackTrace();
			return null;
		}
		final int len = (int) size;
		int n;

		try (FileInputStream fis = new FileInputStream(f)) {
			final byte[] buf = new byte[len];

			// read may return fewer bytes than asked, so off advances until the buffer is full; a
			// negative count means the file shrank after its length was taken, and growth after
			// that point is not read.
			for (int off = 0; off < len; off += n) {
				n = fis.read(buf, off, len - off);
				if (n < 0) {
					throw new EOFException("End of file reached");
				}
			}
			return buf;
		}
	}

	@SneakyThrows
	public static void writeAllBytes(final File f, final byte[] bytes) {
		if (NIO_AVAILABLE) {
			Files.write(f.toPath(), bytes);
		} else {
			try {
				try (FileOutputStream fos = new FileOutputStream(f)) {
					fos.write(bytes);
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	@SneakyThrows
	public static void move(final File src, final File dst) {
		if (NIO_AVAILABLE) {
			// Without options Files.move fails if dst exists; the fallback tries a rename, then
			// copies and deletes the source when the rename is refused.
			Files.move(src.toPath(), dst.toPath());
		} else {
			if (!src.renameTo(dst)) {
				// forced to copy
				copy(src, dst);
				src.delete();
			}
		}
	}

	@SneakyThrows
	public static void copy(final File src, final File dst) {
		if (!src.exists()) {
			throw new FileNotFoundException(src.getPath());
		}
		if (src.isDirectory()) {
			throw new IOException("Cannot copy directory :" + src.getPath());
		}
		if (NIO_AVAILABLE) {
			// Files.copy without options refuses an existing dst, while the channel fallback
			// overwrites it.
			Files.copy(src.toPath(), dst.toPath());
		} else {
			copyViaChannels(src, dst);
		}
	}

	@SneakyThrows
	private static void copyViaChannels(final File src, final File dst) {
		try (FileInputStream fis = new FileInputStream(src)) {
			try (FileOutputStream fos = new FileOutputStream(dst)) {
				FileChannel inChannel;
				FileChannel outChannel;
				long size, pos;

				inChannel = fis.getChannel();
				outChannel = fos.getChannel();
				size = inChannel.size();
				pos = 0;
				while (pos < size) {
					// transferTo may move fewer bytes than requested, so the position advances by
					// what each call actually transferred.
					pos += inChannel.transferTo(pos, size, outChannel);
				}
			}
		}
	}

	public static void copyTree(final File srcRoot, final File dstRoot, final int maxLevels) {
		copyTreeFiltered(srcRoot, dstRoot, p -> true, maxLevels);
	}

	@SneakyThrows
	public static void copyTreeFiltered(
		final File srcRoot,
		final File dstRoot,
		final Predicate<String> nameFilter,
		final int maxLevels) {
		// maxLevels counts directory levels: with 1 the top-level files are copied and each
		// subdirectory is created empty, since its recursive call gets 0 and returns at once.
		if (maxLevels <= 0) {
			return;
		}
		if (!srcRoot.exists()) {
			throw new FileNotFoundException(srcRoot.getPath());
		}
		// Equal abstract paths mean source and target coincide, so nothing is copied.
		if (srcRoot.equals(dstRoot)) {
			return;
		}
		if (!srcRoot.isDirectory()) {
			copy(srcRoot, dstRoot);
		} else {
			final File[] files;
			String name;
			File dstFile;

			dstRoot.mkdirs();
			files = srcRoot.listFiles();
			if (files != null && files.length > 0) {
				for (final File src : files) {
					name = src.getName();
					dstFile = new File(dstRoot, name);
					// The name filter applies only to plain files: directories are always
					// descended into, and a file passed as srcRoot is copied without filtering.
					if (src.isDirectory()) {
						dstFile.mkdir();
						copyTreeFiltered(src, dstFile, nameFilter, maxLevels - 1);
					} else if (nameFilter.test(name)) {
						copy(src, dstFile);
					}
				}
			}
		}
	}

	public static ImmutableList listContents(final File dir) {
		long start;
		ImmutableList entries;

		start = System.currentTimeMillis();
		entries = ImmutableList.empty();
		if (dir.isDirectory()) {
			if (NIO_AVAILABLE) {
				Path path = dir.toPath();
				ObjectList list = ObjectList.empty();
				FileTreeVisitor visitor = new FileTreeVisitor(list);
				try {
					// At depth 1 the directory itself only reaches preVisitDirectory, which adds
					// nothing, while each child, directory or not, reaches visitFile, so the list
					// holds just the direct children.
					Files.walkFileTree(path, EnumSet.of(FileVisitOption.FOLLOW_LINKS), 1, visitor);
					entries = list.toImmutable();
				} catch (final IOException ex) {
					// On failure any entries already collected are dropped and the empty list is
					// returned.
					LOGGER.warning(ex.getMessage());
				}
			} else {
				File[] files = dir.listFiles();
				if (files != null) {
					// This path builds flags with classifyFile, which never sets SYMBOLIC_LINK.
					entries = ImmutableList.mapArray(files, f -> FileEntry.create(f.getName(),
						classifyFile(f),
						f.length(),
						Instant.ofEpochMilli(f.lastModified())));
				}
			}
		}
		if (LOGGER.isLoggable(Level.CONFIG)) {
			long duration = System.currentTimeMillis() - start;
			LOGGER.config("Contents of '" + dir.getPath() + "' in " + duration + " ms");
		}

		return entries;
	}

	private static FlagSet classifyFile(final File f) {
		FlagSet fs;
		if (f.isDirectory()) {
			if (f.isHidden()) {
				fs = FlagSet.of(FileFlag.DIRECTORY, FileFlag.HIDDEN);
			} else {
				fs = FlagSet.of(FileFlag.DIRECTORY);
			}
		} else if (f.isHidden()) {
			fs = FlagSet.of(FileFlag.HIDDEN);
		} else {
			fs = FlagSet.noneOf(FileFlag.class);
		}
		return fs;
	}

	/**
	 * Finds the directory that holds the JAR file or the 'classes' directory this class was loaded
	 * from.
	 *
	 * @return the containing directory, or null if the code location is unknown
	 */
	public static File findCodeLocationRoot() {
		// Traced: /app/lib/app.jar yields /app/lib and /proj/target/classes/ yields /proj/target;
		// if no ancestor is a jar or classes directory the loop runs out and returns null.
		String path = getLocationPath(FileUtils.class);
		if (path == null) {
			return null;
		}
		File root;
		String name;

		root = new File(path);
		while (root != null) {
			name = root.getName().toLowerCase();
			// Stepping to the parent before testing the name makes the result the directory
			// containing the jar or classes entry.
			root = root.getParentFile();
			if (name.endsWith(".jar") || name.equals("classes")) {
				break;
			}
		}
		return root;
	}

	private static String getLocationPath(final Class clazz) {
		String path = null;
		URL url = getLocationUrl(clazz);
		if (url != null) {
			try {
				// toURI().getPath() decodes escapes such as %20; for an opaque jar: URL it returns
				// null.
				path = url.toURI().getPath();
			} catch (URISyntaxException ex) {
				ex.printStackTrace();
			}
		}
		return path;
	}

	private static URL getLocationUrl(final Class clazz) {
		try {
			// A SecurityException from these lookups is swallowed and the class-file resource
			// below is used instead.
			ProtectionDomain domain = clazz.getProtectionDomain();
			if (domain != null) {
				CodeSource codeSource = domain.getCodeSource();
				if (codeSource != null) {
					return codeSource.getLocation();
				}
			}
		} catch (SecurityException sx) {
		}
		// fall back to the URL of the class file itself
		return clazz.getResource(clazz.getSimpleName() + ".class");
	}
}
