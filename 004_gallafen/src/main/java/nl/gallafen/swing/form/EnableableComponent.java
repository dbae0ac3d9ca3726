package nl.gallafen.swing.form;

/**
 * Component provider whose editable state can be switched as a whole.
 */
public interface EnableableComponent
   extends ComponentProvider
{
   void setEditable(boolean editable);
}
