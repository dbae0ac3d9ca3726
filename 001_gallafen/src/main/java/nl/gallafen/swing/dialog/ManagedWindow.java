/*
 * Defines the common contract for ManagedDialog and ManagedFrame. Besides the usual window
 * methods, it requires setting content, creating and binding keyboard actions, and saving or
 * restoring state as a Configurable. It also receives component events as a ComponentListener.
 */
package nl.gallafen.swing.dialog;

import java.awt.event.ComponentListener;

import javax.swing.JComponent;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.Configurable;

public interface ManagedWindow extends ComponentListener, Configurable {

   void setTitle( String title );

   void setContent( JComponent content );

   void setVisible( boolean visible );

   void toFront();

   void toBack();

   void dispose();

   boolean isVisible();

   void initActions();

   /**
    * Implementations return early on an empty list and bind only actions that have an accelerator.
    */
   void bindActions( ImmutableList<NamedAction> actions );

   default void addAction( NamedAction action ) {
      // Wraps the single action in a list, so addAction follows the same accelerator rules as
      // bindActions.
      bindActions( ImmutableList.of( action ) );
   }

}
