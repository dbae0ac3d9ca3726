/*
 * Returns the AWT chooser when the current platform's OS type prefers native dialogs, otherwise
 * the Swing chooser.
 */
package nl.gallafen.swing.dialog;

import javax.swing.JFrame;

import nl.gallafen.common.Platform;

public final class FileChooserFactory
{
   public static FileChooser create(JFrame frame)
   {
      if(Platform.current().getOsType().prefersNativeDialogs())
      {
         return new AwtFileChooser(frame);
      }
      return new SwingFileChooser();
   }
}
