/*
 * Describes where project data lives: a file on disk, optionally an entry inside a zip archive,
 * and an optional version. Text of the form archive:{entry} is split by parse and rebuilt by
 * toPathString, while getDisplayName and appendTo leave out the entry for single-entry archives.
 * resolve and normalizeWithVersion map extern and backup companion files back to the main data
 * file, and expandEntry opens an archive to choose its entry. openOutput and openInput pass plain
 * or zipped streams to the archive writer and reader. Instances never change; each derivation
 * returns a new instance, or the same one when nothing differs.
 */
package nl.gallafen.app;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import nl.gallafen.util.EqualityHelper;

public final class ProjectFile
{
	private static final Logger LOG = Logger.getLogger(ProjectFile.class.getName());

	public static final String EXTENSION = ".tcd";
	public static final String EXTENSION_COMPRESSED = ".tcdz";
	public static final String EXTENSION_ZIP = ".zip";
	public static final String EXTENSION_TCD_ZIP = ".tcd.zip";
	private static final String EXTENSION_EXTERN = ".extern";
	private static final String EXTENSION_EXTERN_COMPRESSED = ".extern.tcdz";
	private static final String EXTENSION_EXTERN_ZIP = ".extern.zip";
	private static final String EXTENSION_TCD_EXTERN_ZIP = ".tcd.extern.zip";
	private static final String EXTENSION_EXPORT = ".export";
	private static final String EXTENSION_EXPORT_ZIP = ".export.zip";
	/**
	 * Set as the comment of the entry openOutput creates, and checked by findEntry, resolveEntry
	 * and isValidSingleEntryZip to recognise such entries.
	 */
	private static final String MARKER_COMMENT = "7120.tcd";
	private static final String ENTRY_OPEN = ":{";
	private static final String ENTRY_CLOSE = "}";
	private static final String BACKUP_DIR = "backup";
	private static final String BACKUP_INFIX = "_backup-";
	/**
	 * The groups are root name, eight-digit date, six-digit time and version, e.g.
	 * plan_backup-11111111-222222_v5.1.tcd gives the root plan; the name must end in .tcd, so
	 * unwrapBackup strips other extensions first.
	 */
	private static final Pattern BACKUP_PATTERN = Pattern.compile("(.*)" + BACKUP_INFIX + "(\\d{8})-(\\d{6})_v(\\d\\.\\d+.*)\\.tcd");

	/**
	 * Its file is null, so isEmpty is true, and equals treats it like any other instance with no
	 * file and no entry.
	 */
	public static ProjectFile NONE = new ProjectFile(null, null, false, null);

	private final File file;
	private final String entryName;
	/**
	 * True when the archive holds just this one entry and that entry carries the marker comment,
	 * or for an archive that expandEntry found missing on disk.
	 */
	private final boolean singleEntry;
	private final Version version;

	public static ProjectFile parse(String filename)
	{
		int startIndex = filename.indexOf(ENTRY_OPEN);
		// startIndex > 0 keeps a name that starts with :{ from being read as an archive. For
		// example, a.zip:{b.tcd} gives archive a.zip and entry b.tcd, while a.zip:{} falls through
		// and is used whole as a file name.
		if (startIndex > 0 && filename.endsWith(ENTRY_CLOSE))
		{
			String archiveName = filename.substring(0, startIndex);
			String entryName = filename.substring(startIndex + ENTRY_OPEN.length(), filename.length() - ENTRY_CLOSE.length());
			if (entryName.length() > 0)
			{
				return ProjectFile.of(archiveName, entryName);
			}
		}
		return ProjectFile.of(filename, null);
	}

	public static ProjectFile of(String filename, String entryName)
	{
		File file = new File(filename);
		// Opens the archive on disk to decide this; a missing file or a null entry gives false.
		boolean singleEntry = isValidSingleEntryZip(file, entryName);
		return new ProjectFile(file, entryName, singleEntry, null);
	}

	public static ProjectFile ofFile(File file)
	{
		if (file == null)
		{
			return NONE;
		}
		return new ProjectFile(file, null, false, null);
	}

	public static ProjectFile ofFileWithVersion(File file, Version version)
	{
		// NONE is returned only when both are null; a version without a file still gives a new
		// instance that isEmpty.
		if (file == null && version == null)
		{
			return NONE;
		}
		return new ProjectFile(file, null, false, version);
	}

	public static ProjectFile create(File file, String entryName, boolean singleEntry, Version version)
	{
		if (file == null && entryName == null && version == null)
		{
			return NONE;
		}
		return new ProjectFile(file, entryName, singleEntry, version);
	}

	private ProjectFile(File file, String entryName, boolean singleEntry, Version version)
	{
		this.file = file;
		this.entryName = entryName;
		this.singleEntry = singleEntry;
		this.version = version;
	}

	public boolean isEmpty()
	{
		return file == null;
	}

	public File getFile()
	{
		return file;
	}

	public String getAbsolutePath()
	{
		return file != null ? file.getAbsolutePath() : null;
	}

	public String getPath()
	{
		return file != null ? file.getPath() : "";
	}

	public File getParentFile()
	{
		return file != null ? file.getParentFile() : null;
	}

	public String getEntryName()
	{
		return entryName;
	}

	public boolean isSingleEntry()
	{
		return singleEntry;
	}

	public Version getVersion()
	{
		return version;
	}

	public String toPathString()
	{
		String path = getPath();
		if (entryName == null)
		{
			return path;
		}
		// Unlike getDisplayName, this always includes the entry, so parse can rebuild the same
		// file and entry.
		return path + ENTRY_OPEN + entryName + ENTRY_CLOSE;
	}

	public String getDisplayName()
	{
		if (file == null)
		{
			return "";
		}
		String name = file.getName();
		if (entryName == null || singleEntry)
		{
			return name;
		}
		return name + ENTRY_OPEN + entryName + ENTRY_CLOSE;
	}

	public boolean exists()
	{
		if (file == null)
		{
			return false;
		}
		return file.exists() && file.isFile();
	}

	public void appendTo(StringBuilder sb)
	{
		appendPath(getPath(), sb);
		appendVersion(sb);
	}

	@SuppressWarnings("nls")
	private void appendPath(String path, StringBuilder sb)
	{
		sb.append(path);
		if (entryName != null && !singleEntry)
		{
			sb.append(ENTRY_OPEN).append(entryName).append(ENTRY_CLOSE);
		}
	}

	@SuppressWarnings("nls")
	private void appendVersion(StringBuilder sb)
	{
		if (version != null)
		{
			sb.append(" (");
			version.appendTo(sb, "");
			sb.append(')');
		}
	}

	@SuppressWarnings("nls")
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(64);
		appendTo(sb);
		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Version is left out of both hashCode and equals, so the two stay consistent; isSameAs
		// compares the version as well.
		result = prime * result + (file != null ? file.hashCode() : 0);
		result = prime * result + (entryName != null ? entryName.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result;
		if (this == obj)
		{
			result = true;
		}
		else if (obj == null || getClass() != obj.getClass())
		{
			result = false;
		}
		else
		{
			ProjectFile other = (ProjectFile) obj;
			result = EqualityHelper.areEqual(file, other.file) && EqualityHelper.areEqual(entryName, other.entryName);
		}
		return result;
	}

	public boolean isSameAs(ProjectFile obj)
	{
		// obj must not be null, because its fields are read directly.
		return EqualityHelper.areEqual(file, obj.file) && EqualityHelper.areEqual(entryName, obj.entryName) && EqualityHelper.areEqual(version, obj.version);
	}

	public ProjectFile expandEntry()
	{
		ProjectFile result = this;
		// Only a file without an entry is expanded; a name that stripExtension leaves unchanged,
		// such as plan.tcd, is not an archive name, so this instance is returned.
		if (file != null && entryName == null)
		{
			String fileName = file.getName();
			String noExt = stripExtension(fileName);
			if (fileName.equals(noExt))
			{
				// nop
			}
			else
			{
				result = resolveEntry(noExt);
			}
		}
		return result;
	}

	private ProjectFile resolveEntry(String prefix)
	{
		String name = prefix;
		boolean singleEntry = false;
		// An archive that does not exist yet is treated as single-entry, with the stripped name as
		// its entry, matching the one marked entry that openOutput writes.
		if (exists())
		{
			try (ZipFile zipFile = new ZipFile(file))
			{
				ZipEntry entry = findEntry(zipFile, prefix);
				if (entry != null)
				{
					name = entry.getName();
					singleEntry = MARKER_COMMENT.equals(entry.getComment());
				}
			}
			catch (IOException ex)
			{
				LOG.warning("Could not expand project file: " + getPath());
			}
		}
		else
		{
			singleEntry = true;
		}
		if (LOG.isLoggable(Level.CONFIG))
		{
			LOG.config("Expanding to: " + name + " in archive " + getPath());
		}
		return new ProjectFile(file, name, singleEntry, this.version);
	}

	public ProjectFile normalizeWithVersion(Version version)
	{
		return this.unwrapExtern().unwrapBackup().withVersion(version);
	}

	/**
	 * The file this one stands for, with extern and backup files unwrapped and, when asked, the
	 * entry of an archive looked up. Returns the same instance when nothing changes.
	 */
	public ProjectFile resolve(boolean expand)
	{
		// Extern names are unwrapped before backup names; each step returns the same instance when
		// its pattern does not apply.
		ProjectFile resolved = this.unwrapExtern().unwrapBackup();
		return expand ? resolved.expandEntry() : resolved;
	}

	/**
	 * True when the file is already on disk, so that writing to it changes an existing file.
	 */
	public boolean isModified()
	{
		return exists();
	}

	public ProjectFile withVersion(Version version)
	{
		// Returns this when both versions are null or sameAs holds, so an unchanged version
		// creates no new instance.
		if (this.version == null ? version == null : this.version.sameAs(version))
		{
			return this;
		}
		return new ProjectFile(file, entryName, singleEntry, version);
	}

	private ProjectFile unwrapBackup()
	{
		File parent = this.getParentFile();
		// Only files directly inside a directory named backup are considered.
		if (parent == null || !parent.getName().equals(BACKUP_DIR))
		{
			return this;
		}
		String ext = EXTENSION;
		String filename = file.getName();
		String noExt = stripExtension(filename);
		// A compressed or zipped backup maps back to a .tcdz data file and a plain one to .tcd,
		// e.g. backup/plan_backup-11111111-222222_v5.1.tcdz becomes plan.tcdz next to the backup
		// directory.
		if (!noExt.equals(filename))
		{
			filename = noExt;
			ext = EXTENSION_COMPRESSED;
		}
		Matcher matcher = BACKUP_PATTERN.matcher(filename);
		if (matcher.matches() && matcher.groupCount() == 4)
		{
			String rootname = matcher.group(1);
			File dataFile = new File(parent.getParentFile(), rootname + ext);
			return new ProjectFile(dataFile, this.entryName, singleEntry, this.version);
		}
		// Names that do not match the pattern stay unchanged.
		return this;
	}

	private ProjectFile unwrapExtern()
	{
		if (this.file == null)
		{
			return this;
		}
		String fileName = this.file.getName();
		// Matching ignores case, e.g. plan.extern.tcdz and plan.tcd.extern.zip both become
		// plan.tcdz in the same directory.
		String stripped = stripSuffix(fileName, EXTENSION_EXTERN_COMPRESSED, EXTENSION_TCD_EXTERN_ZIP);
		if (stripped.equals(fileName))
		{
			return this;
		}
		File unwrapped = new File(this.file.getParent(), stripped + EXTENSION_COMPRESSED);
		return new ProjectFile(unwrapped, this.entryName, singleEntry, this.version);
	}

	public File backupFile(Version version)
	{
		if (file == null)
		{
			return null;
		}
		File parentFile = file.getParentFile();
		// The backup directory is only named here, not created; a file without a parent gives a
		// backup path relative to the working directory.
		File backupDir = new File(parentFile, BACKUP_DIR);
		return new File(backupDir, backupName(version));

	}

	@SuppressWarnings("nls")
	private String backupName(Version version)
	{
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
		LocalDateTime now = LocalDateTime.now();
		String filename = file.getName();
		int length = filename.length();
		StringBuilder sb = new StringBuilder();
		sb.append(filename);
		String dataExt = "";
		// Known double extensions are tested before the last-dot rule so that the whole extension
		// moves behind the stamp, e.g. plan.tcd.zip becomes
		// plan_backup-<stamp>_v<version>.tcd.zip; these tests are case-sensitive.
		if (filename.endsWith(EXTENSION_TCD_ZIP))
		{
			dataExt = EXTENSION_TCD_ZIP;
		}
		else if (filename.endsWith(EXTENSION_EXTERN_COMPRESSED))
		{
			dataExt = EXTENSION_EXTERN_COMPRESSED;
		}
		else if (filename.endsWith(EXTENSION_TCD_EXTERN_ZIP))
		{
			dataExt = EXTENSION_TCD_EXTERN_ZIP;
		}
		else
		{
			int pos = filename.lastIndexOf('.');
			if (pos >= 0)
			{
				dataExt = filename.substring(pos);
			}
		}
		// A name without a dot keeps its full text and gets no extension after the stamp.
		if (!dataExt.isEmpty())
		{
			sb.delete(length - dataExt.length(), length);
		}
		sb.append(BACKUP_INFIX).append(now.format(formatter));
		if (version != null)
		{
			sb.append("_v");
			version.appendTo(sb, "");
		}
		sb.append(dataExt);
		return sb.toString();
	}

	// --- IO

	public ImageArchiveWriter openOutput() throws IOException
	{
		OutputStream outputStream;
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
		// Without an entry the data goes straight to the file. Otherwise the file becomes a new
		// zip with one entry carrying the marker comment, which later reads recognise as
		// single-entry. Opening the FileOutputStream replaces any existing content of the file.
		if (entryName == null)
		{
			outputStream = bufferedOutputStream;
		}
		else
		{
			ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
			ZipEntry entry = new ZipEntry(entryName);
			entry.setComment(MARKER_COMMENT);
			zipOutputStream.setComment("Auto-ZIP by iTrain");
			zipOutputStream.putNextEntry(entry);
			outputStream = zipOutputStream;
		}
		// The stream is not closed here; it belongs to the returned writer.
		return new ImageArchiveWriter(outputStream);
	}

	public ImageArchiveReader openInput(int bufferSize) throws IOException
	{
		InputStream inputStream = null;
		ZipFile zipFile = null;
		if (entryName != null)
		{
			// An archive entry needs an existing file, and the entry is looked up by its exact
			// name.
			if (!file.exists())
			{
				throw new FileNotFoundException("ZIP file does not exist");
			}
			zipFile = new ZipFile(file);
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry == null)
			{
				// The zip is closed before throwing because no reader will own it.
				zipFile.close();
				@SuppressWarnings("nls")
				String msg = "Cannot find entry '" + entryName + "' in file " + getPath();
				throw new IOException(msg);
			}
			inputStream = zipFile.getInputStream(entry);
		}
		if (inputStream == null)
		{
			inputStream = new FileInputStream(file);
		}
		// zipFile is null for plain files; for entries it is passed along so the reader holds it
		// together with the stream. bufferSize must be positive for BufferedInputStream.
		return new ImageArchiveReader(new BufferedInputStream(inputStream, bufferSize), zipFile);
	}

	public static ZipEntry findEntry(ZipFile zipFile, String prefix) throws IOException
	{
		int size = zipFile.size();
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		// A single entry is returned without checking its name, its comment or whether it is a
		// directory.
		if (size == 1)
		{
			return entries.nextElement();
		}
		String first = null;
		// In enumeration order, the first non-directory entry that has the marker comment or a
		// name starting with prefix wins. The first .tcd name, matched without regard to case, is
		// only a fallback, and an empty archive ends with the exception.
		while (entries.hasMoreElements())
		{
			ZipEntry zipEntry = entries.nextElement();
			if (zipEntry.isDirectory())
			{
				continue;
			}
			String name = zipEntry.getName();
			String comment = zipEntry.getComment();
			if (MARKER_COMMENT.equals(comment))
			{
				return zipEntry;
			}
			else if (name.startsWith(prefix))
			{
				return zipEntry;
			}
			else if (first == null && name.toLowerCase().endsWith(".tcd"))
			{
				first = name;
			}
		}
		if (first != null)
		{
			return zipFile.getEntry(first);
		}
		throw new IOException("Not a valid file: " + prefix);
	}

	private static boolean isValidSingleEntryZip(File file, String entryName)
	{
		if (file == null || entryName == null || !file.exists())
		{
			return false;
		}
		try (ZipFile zipFile = new ZipFile(file))
		{
			// True needs exactly one entry, named entryName and carrying the marker comment; an
			// unreadable or non-zip file is logged and gives false.
			if (zipFile.size() != 1)
			{
				return false;
			}
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry != null && MARKER_COMMENT.equals(entry.getComment()))
			{
				return true;
			}
		}
		catch (IOException ex)
		{
			LOG.warning("Could not open zip file: " + file.getPath());
		}
		return false;
	}

	public static File exportFile(File file)
	{
		if (file == null)
		{
			return null;
		}
		// The first matching suffix is removed, ignoring case, so plan.tcdz, plan.tcd.zip and
		// plan.export.zip all give plan.export.zip.
		String exportPath = stripSuffix(file.getPath(),
				EXTENSION_EXPORT_ZIP, EXTENSION_COMPRESSED, EXTENSION,
				EXTENSION_TCD_ZIP, EXTENSION_ZIP);
		return new File(exportPath + EXTENSION_EXPORT_ZIP);
	}

	public static File externFile(File file)
	{
		if (file == null)
		{
			return null;
		}
		// Same rule as exportFile, e.g. plan.tcd.zip and plan.extern.tcdz both give
		// plan.extern.tcdz.
		String path = stripSuffix(file.getPath(),
				EXTENSION_EXTERN_COMPRESSED, EXTENSION_COMPRESSED, EXTENSION,
				EXTENSION_TCD_ZIP, EXTENSION_ZIP);
		return new File(path + EXTENSION_EXTERN_COMPRESSED);
	}

	private static String stripSuffix(String path, String... extensions)
	{
		// The lowered copy is used only for matching and the result keeps the original case, so
		// extensions must be passed in lower case.
		String lowerPath = path.toLowerCase();
		for (String extension : extensions)
		{
			if (lowerPath.endsWith(extension))
			{
				return path.substring(0, path.length() - extension.length());
			}
		}
		return path;
	}

	private static String stripExtension(String filename)
	{
		String lowerName = filename.toLowerCase();
		// Maps an archive name to its expected entry name: plan.tcdz, plan.extern.tcdz,
		// plan.tcd.zip and plan.tcd.extern.zip all give plan.tcd, and other.zip gives other; any
		// other name comes back unchanged.
		if (lowerName.endsWith(EXTENSION_COMPRESSED))
		{
			int end = filename.length();
			if (lowerName.endsWith(EXTENSION_EXTERN_COMPRESSED))
			{
				return filename.substring(0, end - EXTENSION_EXTERN_COMPRESSED.length()) + EXTENSION;
			}
			return filename.substring(0, end - 1);
		}
		else if (lowerName.endsWith(EXTENSION_ZIP))
		{
			String zipExtension = lowerName.endsWith(EXTENSION_TCD_EXTERN_ZIP) ? EXTENSION_EXTERN_ZIP : EXTENSION_ZIP;
			int end = filename.length() - zipExtension.length();
			return filename.substring(0, end);
		}
		return filename;
	}
}
