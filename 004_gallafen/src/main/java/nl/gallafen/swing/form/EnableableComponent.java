package nl.gallafen.swing.form;

/**
 * Component provider whose enabled state can be switched as a whole.
 */
public interface EnableableComponent
   extends ComponentProvider
{
   void setEnabled2(boolean enabled);
}
