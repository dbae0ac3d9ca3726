package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * An action that forwards each invocation to editSelectedItems on its editor.
 */
class RefreshAction extends NamedAction
{ //class


   /**
    * The fixed serialVersionUID keeps the serialized form stable while the class changes.
    */
   private static final long serialVersionUID = 0L;
   final SwitchboardEditor owner;


   RefreshAction(final SwitchboardEditor owner, final String name, final String toolTip)
   { //constructor
      super(name, toolTip);
      this.owner = owner;
   } //constructor


   /** Handles the user invoking this command by calling
    *  {@link SwitchboardEditor#editSelectedItems()} on the owner.
    *
    * @see NamedAction#actionPerformed(ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent event)
   { //method
      // The event is ignored, so every invocation edits the selection in the same way.
      this.owner.editSelectedItems();
   } //method

} //class
