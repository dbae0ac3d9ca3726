/*
 * Shows information, error and yes/no(/cancel) dialogs under a fixed title. When a resource bundle
 * is available, the button labels come from its "dialog.*" keys. Without a bundle it falls back to
 * the standard JOptionPane dialogs. confirm returns the index of the chosen button, and askChoice
 * uses it.
 */
package nl.gallafen.swing.dialog;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import nl.gallafen.swing.frame.MessageHelper;
import nl.gallafen.swing.i18n.Localizer;

public final class DialogHelper implements MessageHelper {

   private final ResourceBundle resources;
   private final String title;

   public DialogHelper( Localizer formats, String title ) {
      // May be null, and the null case selects the standard JOptionPane dialogs in every method.
      this.resources = formats.getBundle();
      this.title = title;
   }

   /**
    * A message to acknowledge is shown as an information dialog with its OK button.
    */
   @Override
   public void showMessage( Component parent, String message ) {
      showInfo( parent, message );
   }

   @Override
   public void showInfo( Component parent, String message ) {
      if ( resources == null ) {
         JOptionPane.showMessageDialog( parent, message, title, JOptionPane.INFORMATION_MESSAGE );
      }
      else {
         // The key must exist in the bundle, or getString throws MissingResourceException.
         String[] options = new String[] { resources.getString( "dialog.ok" ) };
         // The custom options array supplies the buttons shown, so a single localized OK button
         // replaces the defaults of the option type.
         JOptionPane optionPane = new JOptionPane( message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options );
         JDialog dialog = optionPane.createDialog( parent, title );
         // createDialog builds a modal dialog, so this call blocks until the user closes it, and
         // dispose then frees it.
         dialog.setVisible( true );
         dialog.dispose();
      }
   }

   @Override
   public void showError( Component parent, String message ) {
      if ( resources == null ) {
         JOptionPane.showMessageDialog( parent, message, title, JOptionPane.ERROR_MESSAGE );
      }
      else {
         String[] options = new String[] { resources.getString( "dialog.ok" ) };
         JOptionPane optionPane = new JOptionPane( message, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, options );
         JDialog dialog = optionPane.createDialog( parent, title );
         dialog.setVisible( true );
         dialog.dispose();
      }
   }

   public int confirm( Component parent, String message, boolean includeCancel ) {
      if ( resources == null ) {
         // Returns JOptionPane's own codes, including CLOSED_OPTION (-1) when the window is closed
         // without choosing.
         return JOptionPane.showConfirmDialog( parent, message, title, includeCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
      }
      else {
         JOptionPane optionPane;
         String[] options;
         if ( includeCancel ) {
            // The button order Yes, No, Cancel gives indexes 0, 1 and 2, which match YES_OPTION,
            // NO_OPTION and CANCEL_OPTION.
            options = new String[] { resources.getString( "dialog.yes" ), resources.getString( "dialog.no" ), resources.getString( "dialog.cancel" ) };
            optionPane = new JOptionPane( message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0] );
         }
         else {
            options = new String[] { resources.getString( "dialog.yes" ), resources.getString( "dialog.no" ) };
            optionPane = new JOptionPane( message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0] );
         }
         JDialog dialog = optionPane.createDialog( parent, title );
         dialog.setVisible( true );
         dialog.dispose();
         // Holds the chosen label, or a non-matching value when the dialog was closed without
         // pressing a button.
         Object selected = optionPane.getValue();
         for ( int i = 0; i < options.length; i++ ) {
            // Labels are compared by equals. For example, pressing the second button returns 1,
            // which is NO_OPTION.
            if ( options[i].equals( selected ) ) {
               return i;
            }
         }
      }
      // Reached only in the bundle path when nothing matched, for example when the window was
      // closed. It returns CANCEL_OPTION even when no Cancel button was shown.
      return JOptionPane.CANCEL_OPTION;
   }

   /**
    * OK is the first button, so the answer is {@link JOptionPane#OK_OPTION} or, when offered,
    * {@link JOptionPane#CANCEL_OPTION}, as {@link #confirm(Component, String, boolean)} gives it.
    */
   @Override
   public int askChoice( Component parent, String message, boolean useCancel ) {
      return confirm( parent, message, useCancel );
   }

}
