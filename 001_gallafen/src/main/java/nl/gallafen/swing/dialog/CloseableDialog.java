/*
 * Provides a dialog that hides itself on the platform close shortcut, plus a helper for binding
 * window-wide key actions. Subclasses call handleKeyEvent from their key handling. Enabling window
 * events lets subclasses override processWindowEvent even with no listeners attached.
 */
package nl.gallafen.swing.dialog;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import nl.gallafen.util.PlatformInfo;

/**
 * Simple dialog that provides some key event functionality.
 */
public class CloseableDialog extends JDialog {

   private static final long serialVersionUID = 5617590500157905797L;

   public CloseableDialog( Frame owner, String title, boolean modal ) {
      super( owner, title, modal );
      init();
   }

   public CloseableDialog( Dialog owner, String title, boolean modal ) {
      super( owner, title, modal );
      init();
   }

   private void init() {
      // Without this mask, processWindowEvent would only be called when a window listener is
      // registered.
      enableEvents( AWTEvent.WINDOW_EVENT_MASK );
   }

   /**
    * Only hides the dialog. It is not disposed here, so it can be shown again.
    */
   public void close() {
      setVisible( false );
   }

   protected final boolean handleKeyEvent( KeyEvent event ) {
      boolean consumed = false;
      // Only macOS and Windows are handled. On any other OS type no case matches, nothing happens
      // and the method returns false.
      switch ( PlatformInfo.current().getOsType() ) {
         case MACOS:
            if ( event.isMetaDown() ) {
               if ( event.getKeyCode() == KeyEvent.VK_W ) {
                  // Cmd+W closes the dialog, but the event is still reported as not consumed, so
                  // other handlers also see it.
                  close();
               }
            }
            break;
         case WINDOWS:
            if ( event.isAltDown() ) {
               if ( event.getKeyCode() == KeyEvent.VK_F4 ) {
                  close();
                  // Only Alt+F4 on Windows reports the event as consumed.
                  consumed = true;
               }
            }
            break;
      }
      return consumed;
   }

   public static final void bindKey( JComponent component, KeyStroke key, Action action ) {
      // WHEN_IN_FOCUSED_WINDOW makes the key work whenever any component in the window has focus.
      InputMap im = component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
      ActionMap am = component.getActionMap();
      im.put( key, action );
      // The action itself is used as its ActionMap key, which links it to the InputMap entry
      // above.
      am.put( action, action );
   }

}
