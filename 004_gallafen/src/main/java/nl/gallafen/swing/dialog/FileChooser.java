/*
 * Hides whether a native AWT dialog or a Swing JFileChooser picks the file, so callers set title,
 * start file and filter the same way.
 */
package nl.gallafen.swing.dialog;

import java.awt.Component;
import java.io.File;

public interface FileChooser
{
   void setTitle(String title);

   void setSelectedFile(File file);

   File getSelectedFile();

   FileChooserResult showOpenDialog(Component parent);

   FileChooserResult showSaveDialog(Component parent);

   void setEditable(boolean editable);

   /**
    * Shows only the folders and files the filter accepts.
    */
   void setFileFilter(javax.swing.filechooser.FileFilter filter);
}
