/*
 * Implements FileChooser on a JFileChooser, either a new one or one the caller supplies. It maps
 * the chooser's int return codes to FileChooserResult.
 */
package nl.gallafen.swing.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class SwingFileChooser
   implements FileChooser
{
   private final JFileChooser chooser;

   public SwingFileChooser()
   {
      this(new JFileChooser());
   }

   public SwingFileChooser(JFileChooser chooser)
   {
      this.chooser = chooser;
   }

   @Override
   public void setTitle(String title)
   {
      chooser.setDialogTitle(title);
   }

   @Override
   public File getSelectedFile()
   {
      return chooser.getSelectedFile();
   }

   @Override
   public void setSelectedFile(File file)
   {
      // The file must not be null, since isDirectory is called on it. A folder becomes the folder
      // shown rather than a selected file.
      if(file.isDirectory())
      {
         chooser.setCurrentDirectory(file);
      }
      else
      {
         chooser.setSelectedFile(file);
      }
   }

   @Override
   public FileChooserResult showOpenDialog(Component parent)
   {
      return toResult(chooser.showOpenDialog(parent));
   }

   @Override
   public FileChooserResult showSaveDialog(Component parent)
   {
      return toResult(chooser.showSaveDialog(parent));
   }

   private FileChooserResult toResult(int sresult)
   {
      FileChooserResult result;
      // Any code other than approve or cancel, such as JFileChooser.ERROR_OPTION, maps to ERROR.
      if(sresult == JFileChooser.APPROVE_OPTION)
      {
         result = FileChooserResult.APPROVE;
      }
      else if(sresult == JFileChooser.CANCEL_OPTION)
      {
         result = FileChooserResult.CANCEL;
      }
      else
      {
         result = FileChooserResult.ERROR;
      }
      return result;
   }

   @Override
   public void setEditable(boolean editable)
   {
      chooser.setEnabled(editable);
   }

   @Override
   public void setFileFilter(javax.swing.filechooser.FileFilter filter)
   {
      // Adding the filter to the choosable list keeps it in the filter menu, and setFileFilter
      // makes it the active one. Filters added earlier stay in the list.
      chooser.addChoosableFileFilter(filter);
      chooser.setFileFilter(filter);
   }
}
