/*
 * Lets the filter text field steer the file table: Up and Down move the selection, and Enter opens
 * the selected row.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FileListKeyAdapter extends KeyAdapter {

    final FileListPanel fileList;

    FileListKeyAdapter(FileListPanel fileList) {
        super();
        this.fileList = fileList;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.VK_DOWN) {
            fileList.selectNext();
            // Consumed so the text field does not also process the key itself.
            event.consume();
        } else if (keyCode == KeyEvent.VK_UP) {
            fileList.selectPrevious();
            event.consume();
        } else if (keyCode == KeyEvent.VK_ENTER) {
            fileList.openSelected();
            event.consume();
        }
    }


}
