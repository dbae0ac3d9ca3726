/*
 * Opens a file table row on double click by passing the click point to the panel, which maps it to
 * a row and ignores points outside any row.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowClickListener extends MouseAdapter {

    final FileListPanel fileList;

    RowClickListener(FileListPanel fileList) {
        super();
        this.fileList = fileList;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            fileList.onRowDoubleClick(event.getPoint());
        }
    }


}
