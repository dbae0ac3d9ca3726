package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * An action with an accelerator key that forwards each invocation to notifyChanged.
 */
class LoadAction extends NamedAction
{ //class


   /**
    * This class shares the same serialVersionUID value with SaveAction and ClearAction.
    */
   private static final long serialVersionUID = -7632892208876702412L;
   final SwitchboardEditor owner;


   LoadAction(final SwitchboardEditor owner, final String name, final String toolTip, final String accelKey)
   { //constructor
      super(name, toolTip, accelKey);
      this.owner = owner;
   } //constructor


   /** Handles the user invoking this command by calling
    *  {@link SwitchboardEditor#notifyChanged()} on the owner.
    * 
    * @see NamedAction#actionPerformed(ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent event)
   { //method
      // The event is ignored, so every invocation calls notifyChanged in the same way.
      this.owner.notifyChanged();
   } //method

} //class
