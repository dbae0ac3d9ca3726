/*
 * Sorts the file list by a header column on double click, passing the click's x position so the
 * panel can find the column there.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener2 extends MouseAdapter {

    final FileListPanel fileList;

    HeaderClickListener2(FileListPanel fileList) {
        super();
        this.fileList = fileList;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            fileList.sortByColumn(event.getX());
        }
    }


}
