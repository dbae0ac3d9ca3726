package nl.gallafen.swing.dialog;

import java.awt.event.ComponentListener;

import javax.swing.JComponent;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.util.Command;
import nl.gallafen.util.state.StateStorable;

/**
 * Window operations shared by ManagedDialog and ManagedFrame, plus saving and restoring window
 * state.
 */
public interface ManagedWindow extends ComponentListener, StateStorable {

   void setTitle( String title );

   void setContent( JComponent content );

   void setVisible( boolean visible );

   void toFront();

   void toBack();

   void dispose();

   boolean isVisible();

   void initActions();

   void bindActions( Command<NamedAction> actions );

   /**
    * Binds one action; unlike a list, an action without a keystroke is simply not bound.
    */
   default void addAction( NamedAction action ) {
      bindActions( Command.of( action ) );
   }

}
