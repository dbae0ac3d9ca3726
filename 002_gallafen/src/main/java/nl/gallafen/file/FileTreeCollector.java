/*
 * Collects one FileEntry per visited path into the ObjectList passed to the constructor, for use
 * as the visitor of Files.walkFileTree. Each raw FileVisitor callback casts its Object argument to
 * Path and delegates to the matching on-method, which always returns CONTINUE, so a failed visit
 * never stops the walk. Only onVisitFile adds entries; pre- and post-directory visits add nothing.
 */
package nl.gallafen.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.time.Instant;

import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileFlag;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;

final class FileTreeCollector implements FileVisitor {

	/**
	 * Shared with the caller, which reads the collected entries after the walk returns.
	 */
	final ObjectList collector;

	FileTreeCollector(ObjectList list) {
		this.collector = list;
	}

	public FileVisitResult onPreVisit(Path file, BasicFileAttributes attrs) {
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult onVisitFile(Path file, BasicFileAttributes attrs) {
		Path filename = file.getFileName();
		// getFileName returns null for a root path such as "/", so the full path string is used as
		// the name instead.
		String name = filename != null ? filename.toString() : file.toString();
		long l = attrs.size();
		Instant lastModified = attrs.lastModifiedTime().toInstant();
		boolean d = attrs.isDirectory();
		boolean sl = attrs.isSymbolicLink() || Files.isSymbolicLink(file);
		// On DOS-style file systems the hidden attribute is used; elsewhere a leading dot marks
		// the file as hidden, e.g. ".profile".
		boolean hide = attrs instanceof DosFileAttributes ? ((DosFileAttributes)attrs).isHidden() : name.startsWith(".");
		FlagSet attr;
		if (d) {
			// HIDDEN takes precedence over SYMBOLIC_LINK, so a hidden symlinked directory gets
			// only DIRECTORY and HIDDEN.
			if(hide) attr = FlagSet.of(FileFlag.DIRECTORY, FileFlag.HIDDEN);
			else if(sl) attr = FlagSet.of(FileFlag.DIRECTORY, FileFlag.SYMBOLIC_LINK);
			else attr = FlagSet.of(FileFlag.DIRECTORY);
		}
		else if (hide) {
			attr = FlagSet.of(FileFlag.HIDDEN);
		}
		else if(sl) {
			attr = FlagSet.of(FileFlag.SYMBOLIC_LINK);
		}
		else attr = FlagSet.noneOf(FileFlag.class); // nothing set
		collector.add(FileEntry.create(name, attr, l, lastModified));
		return FileVisitResult.CONTINUE;
	}

	

	@Override
	public FileVisitResult visitFileFailed(Object path, IOException exc) {
		return onVisitFailed((Path)path, exc);
	}

	public FileVisitResult onVisitFailed(Path path, IOException exc) {
		return FileVisitResult.CONTINUE;
	}

	
	

	@Override
	public FileVisitResult postVisitDirectory(Object path, IOException exc) {
		return onPostVisit((Path)path,exc);
	}

	public FileVisitResult onPostVisit(Path path, IOException exc) {
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Object path, BasicFileAttributes attrs) {
		return onVisitFile((Path) path, attrs);
	}

	@Override
	public FileVisitResult preVisitDirectory(Object path, BasicFileAttributes attrs) {
		return onPreVisit((Path)path, attrs);
	}

}
