/*
 * Implements FileChooser on a native AWT FileDialog, which keeps the chosen folder and file name
 * between calls. The show methods block in setVisible and then report approval only when the
 * dialog holds a file name.
 */
package nl.gallafen.swing.dialog;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class AwtFileChooser
   implements FileChooser
{
   private final FileDialog dialog;

   public AwtFileChooser(Frame owner)
   {
      dialog = new FileDialog(owner);
   }

   @Override
   public void setTitle(String title)
   {
      dialog.setTitle(title);
   }

   @Override
   public File getSelectedFile()
   {
      String fileName = dialog.getFile();
      // FileDialog keeps folder and name apart, so they are joined here; with no name the result
      // is null.
      return fileName != null ? new File(dialog.getDirectory(), fileName) : null;
   }

   @Override
   public void setSelectedFile(File file)
   {
      if(file != null)
      {
         if(file.isDirectory())
         {
            // For a folder, clearing the name makes the dialog open inside it with no file chosen.
            dialog.setFile(null);
            dialog.setDirectory(file.getPath());
         }
         else
         {
            dialog.setFile(file.getName());
            dialog.setDirectory(file.getParent());
         }
      }
      else
      {
         dialog.setFile(null);
      }
   }

   @Override
   public FileChooserResult showOpenDialog(Component parent)
   {
      dialog.setMode(FileDialog.LOAD);
      dialog.setVisible(true);
      // The dialog has no cancel code, so a null file name after closing counts as CANCEL; ERROR
      // is never returned here.
      return dialog.getFile() != null ? FileChooserResult.APPROVE : FileChooserResult.CANCEL;
   }

   @Override
   public FileChooserResult showSaveDialog(Component parent)
   {
      dialog.setMode(FileDialog.SAVE);
      dialog.setVisible(true);
      return dialog.getFile() != null ? FileChooserResult.APPROVE : FileChooserResult.CANCEL;
   }

   @Override
   public void setEditable(boolean editable)
   {
      dialog.setEnabled(editable);
   }

   @Override
   public void setFileFilter(javax.swing.filechooser.FileFilter filter)
   {
      // FilenameFilter passes folder and name, which are joined back into a File for the Swing
      // filter.
      dialog.setFilenameFilter((dir, name) -> filter.accept(new File(dir, name)));
   }
}
