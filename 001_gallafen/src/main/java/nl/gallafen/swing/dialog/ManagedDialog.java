/*
 * Provides a non-modal, resizable dialog that disposes on close and fits the ManagedWindow
 * contract. It places content, binds actions to keyboard shortcuts across the window, and restores
 * or saves its bounds through ViewState. Close requests can be vetoed with canClose, and onClosed
 * runs at most once per instance after the dialog closes. The create factory picks the frame-owned
 * or dialog-owned subclass from the parent component's window.
 */
package nl.gallafen.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;

public class ManagedDialog extends CloseableDialog implements ManagedWindow {

   private static final long serialVersionUID = -4361173796078939702L;

   public static final ManagedDialog create(JComponent parent, String title, Runnable action) {
      ManagedDialog dialog = null;
      // If the parent is not inside a Frame or a Dialog, for example because it has no window yet,
      // neither branch runs and create returns null.
      final Window window = SwingUtilities.getWindowAncestor(parent);
      if (window instanceof Frame) {
         dialog = new FrameManagedDialog((Frame)window,title,action);
      }
      else if (window instanceof Dialog) {
         dialog = new DialogManagedDialog((Dialog)window,title,action);
      }
      return dialog;
   }

   /**
    * Ensures that showCentered packs only on its first call, so a size the user changed later is
    * not reset.
    */
   private boolean packed = false;

   /**
    * Guards onClosed, because WINDOW_CLOSED can be delivered more than once, for example after
    * each dispose of a reshown dialog.
    */
   private boolean closeHandled = false;

   public ManagedDialog( Dialog owner, String title ) {
      super(owner,title,false);
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setResizable( true );
      // The component callbacks below are empty, so this registration only gives subclasses a
      // hook.
      addComponentListener( this );
   }

   public ManagedDialog( Frame owner, String title ) {
      super(owner,title,false);
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setResizable( true );
      addComponentListener( this );
   }

   @Override
   public void setContent( JComponent contents ) {
      final Container contentPane = getContentPane();
      // A new BorderLayout is set on each call. Calling again adds another component to CENTER,
      // which replaces the previous one in that layout.
      contentPane.setLayout( new BorderLayout() );
      contentPane.add( contents, BorderLayout.CENTER );
   }

   private void packOnce() {
      if ( !packed ) {
         pack();
         packed = true;
      }
   }

   public final void init() {
      // Unlike packOnce, this re-packs on every call. It backs the Alt+F "window.fit" action.
      pack();
      repaint();
   }

   @Override
   public void initActions() {
      NamedAction action;
      action = new RunnableAction( "window.fit", this::init );
      action.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK ) ); 
      addAction( action );
   }

   @Override
   public void bindActions( ImmutableList<NamedAction> actions ) {
      if (actions.isEmpty()) return;
      // Assumes the content pane is a JComponent, which holds for the default pane. The input map
      // is registered for the whole focused window.
      JComponent content = (JComponent)getContentPane();
      ActionMap am = content.getActionMap();
      InputMap  im = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      actions.forEach(action -> {
         KeyStroke key = action.getAccelerator();
         // Actions without an accelerator are skipped entirely, so they are not added to the
         // ActionMap either.
         if (key != null) {
            // The action object doubles as its own ActionMap key, which connects it to the
            // InputMap entry.
            am.put(action,action);
            im.put(key,action);
         }
      });
   }

   /**
    * Only sizes and positions the dialog; it does not make it visible.
    */
   public void showCentered() {
      packOnce();
      setLocationRelativeTo( getOwner() );
   }

   @Override
   public void loadState( ConfigElement node ) {
      // When there is no saved state to restore, the dialog falls back to its packed size,
      // centered on its owner.
      if ( !ViewState.restoreWindow( this, node ) ) {
         showCentered();
      }
   }

   @Override
   public void saveState( ConfigElement node ) {
      // Rejects a null node before ViewState is called.
      Preconditions.checkNotNull( node, "node" );
      ViewState.saveWindow( this, node );
   }

   public boolean canClose() {
      return true;
   }

   public void onClosed() {
      // no default implementation
   }

   @Override
   protected void processWindowEvent( WindowEvent e ) {
      switch ( e.getID() ) {
         case WindowEvent.WINDOW_CLOSING:
            // If canClose returns false, the event never reaches JDialog, so DISPOSE_ON_CLOSE does
            // not run and the dialog stays open.
            if ( canClose() ) {
               super.processWindowEvent( e );
            }
            break;
         default:
            super.processWindowEvent( e );
            if ( e.getID() == WindowEvent.WINDOW_CLOSED && !closeHandled ) {
               // Runs only after the superclass has processed the close, and then sets the flag so
               // later WINDOW_CLOSED events are ignored.
               onClosed();
               closeHandled = true;
            }
            break;
      }
   }

   /* ComponentListener */

   @Override
   public void componentHidden( ComponentEvent e ) {}

   @Override
   public void componentMoved( ComponentEvent e ) {}

   @Override
   public void componentResized( ComponentEvent e ) {}

   @Override
   public void componentShown( ComponentEvent e ) {}

}
