/*
 * Provides a resizable top-level frame built on CloseableFrame that disposes on close and fits the
 * ManagedWindow contract. It places content, binds window-wide shortcuts (Alt+F refits, Alt+T
 * toggles always-on-top) and restores or saves its bounds through ViewState. The owner-close
 * behaviour and the canClose veto are inherited from CloseableFrame.
 */
package nl.gallafen.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;

public class ManagedFrame extends CloseableFrame implements ManagedWindow {

   private static final long serialVersionUID = -4361173796078939702L;

   /**
    * Ensures that showCentered packs only once, while repack is not limited in this way.
    */
   private boolean packed = false;

   public ManagedFrame( Frame owner, String title ) {
      super( owner, title );
      setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
      setResizable( true );
      addComponentListener( this );
   }

   @Override
   public void setContent( JComponent contents ) {
      final Container contentPane = getContentPane();
      contentPane.setLayout( new BorderLayout() );
      contentPane.add( contents, BorderLayout.CENTER );
   }

   private void packOnce() {
      if ( !packed ) {
         pack();
         packed = true;
      }
   }

   @Override
   public void initActions() {
      NamedAction fit;
      NamedAction aot;

      fit = new RunnableAction( "window.fit", this::repack );
      aot =  new RunnableAction( "window.alwaysontop", this::toggleAlwaysOnTop );
      
      fit.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK ) ); 
      aot.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK ) ); 
      
      // Both actions are bound in one call. This has the same effect as two addAction calls.
      bindActions( ImmutableList.of(fit,aot));
   }
   
   private void toggleAlwaysOnTop() {
      // Flips the current setting on each call, so pressing Alt+T twice returns the frame to its
      // original state.
      setAlwaysOnTop( !isAlwaysOnTop() );
   }

   @Override
   public void bindActions( ImmutableList<NamedAction> actions ) {
      if (actions.isEmpty()) return;
      // Assumes the content pane is a JComponent, as the default JFrame pane is. The bindings work
      // from any focused component in the frame.
      JComponent content = (JComponent)getContentPane();
      ActionMap am = content.getActionMap();
      InputMap  im = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      actions.forEach(action -> {
         KeyStroke key = action.getAccelerator();
         // Actions without an accelerator are not bound at all.
         if (key != null) {
            am.put(action,action);
            im.put(key,action);
         }
      });
   }

   public void showCentered() {
      packOnce();
      // getOwner() is null here because CloseableFrame keeps its owner in its own field, so
      // setLocationRelativeTo(null) centers the frame on the screen.
      setLocationRelativeTo( getOwner() );
   }

   @Override
   public void loadState( ConfigElement node ) {
      // When no saved bounds are restored, the frame falls back to packing once and centering on
      // the screen.
      if ( !ViewState.restoreWindow( this, node ) ) {
         showCentered();
      }
   }

   @Override
   public void saveState( ConfigElement node ) {
      // Rejects a null node before ViewState writes to it.
      Preconditions.checkNotNull( node, "node" );
      ViewState.saveWindow( this, node );
   }

   public final void repack() {
      // Re-packs on every call, so any size the user set is replaced by the preferred size.
      pack();
      repaint();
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
