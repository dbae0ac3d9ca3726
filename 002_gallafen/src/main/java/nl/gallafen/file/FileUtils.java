/*
 * Static file helpers that prefer java.nio.file when it can be loaded and otherwise use java.io
 * streams, renames and FileChannel transfers. Checked IOExceptions are rethrown unchecked by
 * SneakyThrows. listFileEntries uses FileTreeCollector to turn a directory's direct children into
 * FileEntry objects, and findJarDirectory walks up from the location of this class.
 */
package nl.gallafen.file;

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
import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileFlag;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class FileUtils {

	private FileUtils() {}
	
	private static final Logger LOG = Logger.getLogger(FileUtils.class.getName());
	
	/**
	 * Set once by the static initializer; every method branches on it.
	 */
	private static boolean nioAvailable = false;
	
	static {
		try {
			// Loading the class by name detects whether java.nio.file exists without referring to
			// it directly.
			Class.forName( "java.nio.file.Files" );
			nioAvailable = true;
		}
		catch(ClassNotFoundException e) {
			LOG.config("Using basic files");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@SneakyThrows
	public static byte[] readBytes(File file) {
		if(nioAvailable) {
			return Files.readAllBytes(file.toPath());
		}
		else {								//Basic, not using java.nio.file
			long l;
			try {
				l = file.length();
				// Keeps the array length within what the JVM can allocate, since the size is cast
				// to int below.
				if (l > Integer.MAX_VALUE-8) {
					LOG.warning("File size too big");
					return null;
				}
			}
			catch(SecurityException e){
				e.printStackTrace();
				return null;
			}

			// Create the byte array to hold the data
			int len = (int)l;
			try (FileInputStream is = new FileInputStream(file)) {
				byte[] bytes = new byte[len];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				// read may return fewer bytes than asked, so the loop continues until the array is
				// full or read returns -1.
				while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					throw new EOFException("End of file reached");
				}

				return bytes;
			}
		}
	}
	
	@SneakyThrows
	public static void writeBytes(File file, byte[] bytes) {
		if(nioAvailable) {
			Files.write(file.toPath(), bytes);
		}
		else try (FileOutputStream os = new FileOutputStream(file)) {
			os.write(bytes);
		}
		catch(SecurityException e) {
			e.printStackTrace();
		}
	}
	
	@SneakyThrows
	public static void moveFile(File source, File target) {
		if(nioAvailable) {
			// Without copy options Files.move fails if the target already exists.
			Files.move(source.toPath(), target.toPath());
		}
		else {
			// renameTo can fail, for example across file systems, so the file is copied and the
			// source deleted instead.
			if(!source.renameTo(target)) {
				copyFile(source,target);
				source.delete();
			}
		}
	}
	
	/** Copies a file to a new location.
	 *
	 * @param sourceFile
	 *            The source file
	 * @param destFile
	 *            The destination file
	 * @throws IOException
	 *             If an error occurs
	 */
	@SneakyThrows
	public static void copyFile(File sourceFile, File destFile) {
		if (!sourceFile.exists()) {
			throw new FileNotFoundException(sourceFile.getPath());
		}
		if (sourceFile.isDirectory()) {
			throw new IOException("Cannot copy directory :" + sourceFile.getPath());
		}

		if(nioAvailable) {
			// Without options Files.copy fails if the destination already exists.
			Files.copy(sourceFile.toPath(), destFile.toPath());
		}
		else {

			try (FileInputStream fis = new FileInputStream(sourceFile)) {
				try (FileOutputStream fos = new FileOutputStream(destFile)) {
					FileChannel source = fis.getChannel();
					FileChannel destination = fos.getChannel();
					long size = source.size();
					// transferTo may move fewer bytes than asked, so the returned counts are added
					// up until they reach the source size.
					for (long count = 0; count < size; count += source.transferTo(count, size, destination))
						;
				}
			}
		}
	}

	/**
	 * Copies an entire directory tree
	 * @param srcDir from
	 * @param destDir to
	 * @param maxDepth a maximum depth to copy
	 * @throws IOException
	 */
	public static void copyTree(File srcDir, File destDir, int maxDepth) {
		copyTreeFiltered(srcDir, destDir, (f)->true, maxDepth);
	}

	/**
	 * Copies an entire directory tree, filtering out certain files
	 * @param srcDir
	 * @param destDir
	 * @param filter
	 * @param maxDepth
	 */
	@SneakyThrows
	public static void copyTreeFiltered(File srcDir, File destDir, Predicate<String> filter, int maxDepth) {
		// Each directory level costs one depth unit: maxDepth 1 copies only top-level files,
		// maxDepth 2 also copies files one level down.
		if (maxDepth <= 0) return;
		if (!srcDir.exists()) {
			throw new FileNotFoundException(srcDir.getPath());
		}
		// Stops a copy onto itself.
		if (srcDir.equals(destDir)) {
			return;
		}

		if (srcDir.isDirectory()) {
			destDir.mkdirs();
			File[] files = srcDir.listFiles();
			if (files != null && files.length > 0) {
				for (File src : files) {
					String name = src.getName();
					File dest = new File(destDir, name);
					if (src.isDirectory()) {
						// The subdirectory is created even when the recursive call copies nothing
						// because the depth is used up, so empty directories can remain.
						dest.mkdir();
						copyTreeFiltered(src, dest, filter, maxDepth - 1);
					} else if(filter.test(name)) { // Test matching file names
						copyFile(src,dest);
					}
				}
			}
		} else { // Source isFile
			// A plain file as source is copied directly to destDir as a file path.
			copyFile(srcDir, destDir);
		}
	}

	/**
	 * Create a file list of the directory at dir
	 * @param dir - the directory to list
	 * @return a list of descriptors, or an empty list
	 */
	public static ImmutableList listFileEntries(File dir) {
		long t0 = System.currentTimeMillis();
		ImmutableList fileList = ImmutableList.empty();
		if (dir.isDirectory()) {
			if(nioAvailable) {
				final Path p = dir.toPath();
				final ObjectList list0 = ObjectList.create();
				FileTreeCollector c = new FileTreeCollector(list0);
				try {
					// Depth 1 visits only the direct children; at that depth walkFileTree passes
					// directories to visitFile as well, so they are listed too.
					Files.walkFileTree(p, EnumSet.of(FileVisitOption.FOLLOW_LINKS), 1, c);
					fileList = list0.toList();
				} catch (IOException ex) {
					// On failure the empty list is returned and the error only logged.
					LOG.warning(ex.getMessage());
				}
			}
			else {
				File[] files = dir.listFiles();
				if(files!=null)
					fileList = ImmutableList.mapArray(files, f->FileEntry.create(f.getName(), fileAttributes(f), f.length(), Instant.ofEpochMilli(f.lastModified())));
			}
		}
		if(LOG.isLoggable(Level.CONFIG)) {
			long t = System.currentTimeMillis()-t0;
			LOG.config("Contents of '"+dir.getPath()+"' in " + t + " ms");
		}
		return fileList;
	}


	/**
	 * Used when java.nio.file is missing; this path never sets SYMBOLIC_LINK and relies on
	 * File.isHidden.
	 */
	private static FlagSet fileAttributes(File f) {
		FlagSet attr;
		if (f.isDirectory()) {
			attr = f.isHidden() ? FlagSet.of(FileFlag.DIRECTORY, FileFlag.HIDDEN) : FlagSet.of(FileFlag.DIRECTORY);
		} else if (f.isHidden()) {
			attr = FlagSet.of(FileFlag.HIDDEN);
		}
		else attr = FlagSet.noneOf(FileFlag.class); // nothing set
		return attr;
	}


	/** Returns the directory where the app .jar resides, or null
	 * 
	 * @return
	 */
	public static File findJarDirectory() {
		String classLocation = getClassLocationPath(FileUtils.class);
		if(classLocation==null) return null;
		File root = new File(classLocation);
		// The name is taken before moving to the parent, so the parent of the matching component
		// is returned: "/app/lib/tool.jar" gives "/app/lib", and "/proj/target/classes" gives
		// "/proj/target".
		while(root != null) {
			String s = root.getName().toLowerCase();
			root = root.getParentFile();
			if(s.endsWith(".jar") || s.equals("classes"))
				return root;
		}
		return null;
	}


	private static String getClassLocationPath(Class c) {
		URL location = getClassLocationUrl(c);
		if (location != null) 
			try {
				return location.toURI().getPath();
		}
		catch(URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}


	private static URL getClassLocationUrl(Class c) {
		try {
			ProtectionDomain domain = c.getProtectionDomain();
			if (domain != null) {
				CodeSource codeSource = domain.getCodeSource();
				if (codeSource != null) {
					return codeSource.getLocation();
				}
			}
		} catch (SecurityException ex) {
			//ignore
		}
		// Used when no code source is available or access to it is denied.
		return c.getResource(c.getSimpleName() + ".class");
	}

}
