/*
 * Turns each entry reported by a java.nio file-tree walk into a FileEntry and appends it to an
 * ObjectList supplied by the caller. The raw FileVisitor callbacks cast their Object argument to
 * Path and forward it to typed methods. Only the file callback adds anything; directory visits and
 * failures just let the walk continue. Flags are derived from the attributes, with hidden checked
 * before symbolic link.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.time.Instant;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;

final class FileTreeVisitor implements FileVisitor {
	/**
	 * List owned by the caller; entries are appended in the order the walk reports them.
	 */
	final ObjectList collector;

	FileTreeVisitor(final ObjectList collector) {
		this.collector = collector;
	}

	public FileVisitResult preVisit(Path path, BasicFileAttributes attributes) {
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult visitFileEntry(Path path, BasicFileAttributes attributes) {
		Path namePath = path.getFileName();
		// getFileName is null for a root path, so the full path string is used as the name
		// instead.
		String name = namePath != null ? namePath.toString() : path.toString();
		long size = attributes.size();
		Instant last = attributes.lastModifiedTime().toInstant();
		boolean directory = attributes.isDirectory();
		// When links are followed the attributes describe the target, so the path itself is also
		// checked to still mark the entry as a link.
		boolean symbolic = attributes.isSymbolicLink() || Files.isSymbolicLink(path);
		boolean hidden;
		if (attributes instanceof DosFileAttributes) {
			hidden = ((DosFileAttributes) attributes).isHidden();
		} else {
			// no hidden attribute available, treat dot files as hidden
			hidden = name.startsWith(".");
		}

		FlagSet flags;
		// Hidden takes precedence over symbolic link: a dot-named linked directory on a file
		// system without DOS attributes gets DIRECTORY and HIDDEN but not SYMBOLIC_LINK.
		if (directory) {
			if (hidden) {
				flags = FlagSet.of(FileFlag.DIRECTORY, FileFlag.HIDDEN);
			} else if (symbolic) {
				flags = FlagSet.of(FileFlag.DIRECTORY, FileFlag.SYMBOLIC_LINK);
			} else {
				flags = FlagSet.of(FileFlag.DIRECTORY);
			}
		} else {
			if (hidden) {
				flags = FlagSet.of(FileFlag.HIDDEN);
			} else if (symbolic) {
				flags = FlagSet.of(FileFlag.SYMBOLIC_LINK);
			} else {
				flags = FlagSet.noneOf(FileFlag.class);
			}
		}
		collector.add(FileEntry.create(name, flags, size, last));

		return FileVisitResult.CONTINUE;
	}

	/**
	 * No entry is added for a path that could not be read, and the walk goes on with the next one.
	 */
	public FileVisitResult visitFailure(Path path, IOException ex) {
		// error or access problem
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult postVisit(Path path, IOException ex) {
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Object file, IOException ex) {
		return postVisit((Path) file, ex);
	}

	@Override
	public FileVisitResult visitFileFailed(Object file, IOException ex) {
		return visitFailure((Path) file, ex);
	}

	@Override
	public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) {
		return visitFileEntry((Path) file, attrs);
	}

	@Override
	public FileVisitResult preVisitDirectory(Object file, BasicFileAttributes attrs) {
		return preVisit((Path) file, attrs);
	}

}
