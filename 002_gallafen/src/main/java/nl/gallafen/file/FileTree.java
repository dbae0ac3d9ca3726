package nl.gallafen.file;

import nl.gallafen.io.FileType;
import nl.gallafen.util.ImmutableList;

/**
 * The folder set-up of a project store: one folder for each type of file, all inside the folder of
 * the given name, or inside the root for an empty name. The folders are named as the resource
 * paths of a directory are (layouts, images, sounds, docs, logs).
 */
public final class FileTree implements Config {

    private final ImmutableList entries;

    private FileTree(final ImmutableList entries) {
        this.entries = entries;
    }

    public static FileTree create(final String name) {
        final FileLocation folder = FileLocation.of(name);
        return new FileTree(ImmutableList.of(
            FileEntry.of(FileType.LAYOUT, FileLocation.child(folder, "layouts")),
            FileEntry.of(FileType.IMAGE, FileLocation.child(folder, "images")),
            FileEntry.of(FileType.SOUND, FileLocation.child(folder, "sounds")),
            FileEntry.of(FileType.DOC, FileLocation.child(folder, "docs")),
            FileEntry.of(FileType.LOG, FileLocation.child(folder, "logs"))));
    }

    /**
     * @return the folder for files of the type, or null for a type without a folder
     */
    @Override
    public FileLocation getLocation(final FileType type) {
        for (final FileEntry entry : (Iterable<FileEntry>) entries) {
            if (entry.getType() == type) {
                return entry.getLocation();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Folders: " + entries;
    }
}
