/*
 * Provides a frame that can be tied to an optional owner frame. When the owner's window closes,
 * this frame hides, disposes and unhooks itself. Closing can be vetoed through canClose. The
 * closed flag and the owner listener are cleared by release, whether the close comes from the
 * owner, a key shortcut or the frame's own WINDOW_CLOSED event.
 */
package nl.gallafen.swing.dialog;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import nl.gallafen.util.PlatformInfo;

public class CloseableFrame extends JFrame {

   private static final long serialVersionUID = 2505835651194919583L;

   /**
    * The owner is kept only in this field and is not passed to the JFrame constructor, so
    * getOwner() on this frame returns null.
    */
   private final Frame owner;
   private final WindowListener ownerListener;

   /**
    * Set by release and never reset, so once closed, this instance reports isClosed true for good.
    */
   private boolean closed = false;

   public CloseableFrame( Frame owner, String title ) {
      super( title );
      enableEvents( AWTEvent.WINDOW_EVENT_MASK );
      this.owner = owner;
      if ( this.owner != null ) {
         // A listener is registered on the owner only when there is an owner, and release removes
         // it again.
         ownerListener = new CloseListener( this );
         this.owner.addWindowListener( ownerListener );
         syncIcon( owner );
      }
      else {
         ownerListener = null;
      }
   }

   private void syncIcon( Frame owner ) {
      final Image iconImage = owner.getIconImage();
      if ( iconImage != null ) {
         setIconImage( iconImage );
      }
      else {
         // If the owner has no icon yet, a second attempt is queued on the event thread. That
         // attempt may still set null if the owner has none by then.
         EventQueue.invokeLater( () -> setIconImage( owner.getIconImage() ) );
      }
   }

   final void closeAndDispose() {
      // Hides, then disposes, then calls release, so the owner listener is removed even if the
      // WINDOW_CLOSED path never runs.
      setVisible( false );
      dispose();
      release();
   }

   public boolean canClose() {
      return true;
   }

   public final boolean isClosed() {
      return closed;
   }

   /**
    * Subclasses that override this should call super, so that the closed flag and the owner
    * listener removal still happen.
    */
   public void release() {
      closed = true;
      if ( owner != null ) {
         owner.removeWindowListener( ownerListener );
      }
   }

   @Override
   protected void processWindowEvent( WindowEvent e ) {
      switch ( e.getID() ) {
         case WindowEvent.WINDOW_CLOSING:
            // A close request is passed to the superclass only when canClose allows it. Otherwise
            // the default close operation is skipped and the frame stays open.
            if ( canClose() ) {
               super.processWindowEvent( e );
            }
            break;
         default:
            super.processWindowEvent( e );
            // Guarded by isClosed, so a frame already released by closeAndDispose is not released
            // twice.
            if ( e.getID() == WindowEvent.WINDOW_CLOSED && !isClosed() ) {
               release();
            }
            break;
      }
   }

   public boolean handleKeyEvent( KeyEvent event ) {
      boolean consumed = false;
      switch ( PlatformInfo.current().getOsType() ) {
         case MACOS:
            if ( event.isMetaDown() ) {
               if ( event.getKeyCode() == KeyEvent.VK_W ) {
                  // As in CloseableDialog, Cmd+W is acted on but not reported as consumed. Only
                  // Alt+F4 on Windows returns true.
                  closeAndDispose();
               }
            }
            break;
         case WINDOWS:
            if ( event.isAltDown() ) {
               if ( event.getKeyCode() == KeyEvent.VK_F4 ) {
                  closeAndDispose();
                  consumed = true;
               }
            }
            break;
         default:
            break;
      }
      return consumed;
   }

}
