/*
 * Size column of the file table, sorted by SortMode.SIZE; its values are declared as Number for
 * rendering.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.io.SortMode;
import nl.gallafen.io.FileEntry;

class SizeColumn extends SortableColumn {

    final FileListPanel fileList;

    SizeColumn(FileListPanel fileList, String title) {
        super(title);
        this.fileList = fileList;
    }

    public Long sizeValue(FileEntry item) {
        // Directories show no size, because their cell value is null, while files give getSize
        // boxed as a Long.
        return item.isDirectory() ? null : item.getSize();
    }

    @Override
    public Class getValueClass() {
        return Number.class;
    }

    @Override
    public SortMode getSortMode() {
        return SortMode.SIZE;
    }

    @Override
    public Object getValue(Object item) {
        return sizeValue((FileEntry) item);
    }

    @Override
    public Comparator getComparator() {
        return getSortMode();
    }


}
