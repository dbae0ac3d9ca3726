package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.files.SortMode;
import nl.gallafen.codec.Stamped;

/**
 * The cell value is the entry itself, so the renderer sees the whole entry. Sorting is by name.
 */
class NameColumn4 extends SortableColumn {

    final FileListPanel fileList;

    NameColumn4(FileListPanel fileList, String title) {
        super(title);
        this.fileList = fileList;
    }

    public Stamped cellValue(Stamped item) {
        return item;
    }

    @Override
    public Class getValueClass() {
        return Stamped.class;
    }

    @Override
    public SortMode getSortMode() {
        return SortMode.NAME;
    }

    @Override
    public Object getValue(Object item) {
        return cellValue((Stamped) item);
    }

    @Override
    public Comparator getComparator() {
        return getSortMode();
    }


}
