package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * An action that always calls setItemFlipped with true; DisableAction is its counterpart with
 * false.
 */
class EnableAction extends NamedAction
{ //class


   /**
    * The fixed serialVersionUID keeps the serialized form stable while the class changes.
    */
   private static final long serialVersionUID = 0L;
   final SwitchboardEditor owner;


   EnableAction(final SwitchboardEditor owner, final String name, final String toolTip)
   { //constructor
      super(name, toolTip);

      // store the owner
      this.owner = owner;
   } //constructor


   /** Calls {@link SwitchboardEditor#setItemFlipped(boolean)} on the owner
    *  with <code>true</code>.
    *
    * @see NamedAction#actionPerformed(ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent event)
   { //method
      // The value is a constant, so repeated invocations leave the flag set to true.
      this.owner.setItemFlipped(true);
   } //method

} //class
