/*
 * Forwards table selection changes to the file list only once they settle, skipping intermediate
 * events while the selection is still adjusting, such as during a drag.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener2 implements ListSelectionListener {

    final FileListPanel fileList;

    SelectionListener2(FileListPanel fileList) {
        this.fileList = fileList;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            fileList.updateSelection();
        }
    }


}
