/*
 * Rebuilds the file list's visible rows on every edit of the filter text, so filtering follows
 * each keystroke.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.DocumentEvent;

import nl.gallafen.swing.event.DocumentChangeAdapter;

class FilterListener extends DocumentChangeAdapter {

    final FileListPanel fileList;

    FilterListener(FileListPanel fileList) {
        this.fileList = fileList;
    }

    @Override
    public void documentChanged(DocumentEvent event) {
        fileList.applyFilter();
    }


}
