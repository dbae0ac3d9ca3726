/*
 * Name column of the file table: each cell holds the whole FileEntry rather than a string, and
 * SortMode.NAME serves both as its sort mode and as its comparator.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.io.SortMode;
import nl.gallafen.io.FileEntry;

class NameColumn4 extends SortableColumn {

    final FileListPanel fileList;

    NameColumn4(FileListPanel fileList, String title) {
        super(title);
        this.fileList = fileList;
    }

    public FileEntry cellValue(FileEntry item) {
        return item;
    }

    @Override
    public Class getValueClass() {
        return FileEntry.class;
    }

    @Override
    public SortMode getSortMode() {
        return SortMode.NAME;
    }

    @Override
    public Object getValue(Object item) {
        return cellValue((FileEntry) item);
    }

    @Override
    public Comparator getComparator() {
        return getSortMode();
    }


}
