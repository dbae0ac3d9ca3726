/*
 * Modification-time column of the file table: its cell value is the entry's last-modified instant,
 * and a header double click sorts by SortMode.MODIFIED, which also serves as its comparator.
 */
package nl.gallafen.train.swing.editor5;

import java.time.Instant;
import java.util.Comparator;

import nl.gallafen.io.SortMode;
import nl.gallafen.io.FileEntry;

class ModifiedColumn extends SortableColumn {

    final FileListPanel fileList;

    ModifiedColumn(FileListPanel fileList, String title) {
        super(title);
        this.fileList = fileList;
    }

    public Instant modifiedValue(FileEntry element) {
        // Entries whose hasEpochTime is true show no time, because their cell value is null.
        return element.hasEpochTime() ? null : element.getLastModified();
    }

    @Override
    public Class getValueClass() {
        return Instant.class;
    }

    @Override
    public SortMode getSortMode() {
        return SortMode.MODIFIED;
    }

    @Override
    public Object getValue(Object item) {
        return modifiedValue((FileEntry) item);
    }

    @Override
    public Comparator getComparator() {
        return getSortMode();
    }


}
