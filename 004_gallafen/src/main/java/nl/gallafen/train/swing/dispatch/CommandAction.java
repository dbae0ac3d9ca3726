package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * An action that holds its editor and forwards each invocation to clearLayout.
 */
class CommandAction extends NamedAction
{ //class

   /**
    * The fixed serialVersionUID keeps the serialized form stable while the class changes.
    */
   private static final long serialVersionUID = 0L;
   final SwitchboardEditor owner;


   CommandAction(final SwitchboardEditor owner, final String name, final String toolTip)
   { //constructor
      super(name, toolTip);
      this.owner = owner;
   } //constructor


   /** Handles the user invoking the command by calling
    *  {@link SwitchboardEditor#clearLayout()} on the owner.
    * 
    * @see NamedAction#actionPerformed(ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent event)
   { //method
      // The event is ignored, so every source of the action has the same effect.
      this.owner.clearLayout();
   } //method

} //class
