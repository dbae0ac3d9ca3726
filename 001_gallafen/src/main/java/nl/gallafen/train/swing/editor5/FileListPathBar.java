/*
 * Path bar of a file list panel: double-clicking a crumb enters that directory, with null meaning
 * the root.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.file.FileLocation;

class FileListPathBar extends PathBar {

    final FileListPanel fileList;

    FileListPathBar(FileListPanel fileList) {
        super();
        this.fileList = fileList;
    }

    @Override
    public void onPathSelected(FileLocation target) {
        fileList.enterDirectory(target);
    }


}
