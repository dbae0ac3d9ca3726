package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * An action with an accelerator key that forwards each invocation to notifyBeforeEdit.
 */
class ClearAction extends NamedAction
{ //class


   /**
    * This class shares the same serialVersionUID value with SaveAction and LoadAction.
    */
   private static final long serialVersionUID = -7632892208876702412L;
   final SwitchboardEditor owner;


   ClearAction(final SwitchboardEditor owner, final String name, final String toolTip, final String accelKey)
   { //constructor
      super(name, toolTip, accelKey);
      this.owner = owner;
   } //constructor


   /** Handles the user invoking this command by calling
    *  {@link SwitchboardEditor#notifyBeforeEdit()} on the owner.
    * 
    * @see NamedAction#actionPerformed(ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent event)
   { //method
      // The event is ignored, so every invocation calls notifyBeforeEdit in the same way.
      this.owner.notifyBeforeEdit();
   } //method

} //class
