package nl.gallafen.swing.text;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Gives Swing components their texts from resource ids.
 */
public interface Translator
{
    /**
     * Gets the text for the resource id, without mnemonic markers.
     */
    public String localize(String id);

    /**
     * Sets the text of the label from the resource id.
     */
    public void applyLabel(JLabel label, String id);

    /**
     * Sets the text, mnemonic and tooltip of the button from the resource id.
     */
    public void applyButton(AbstractButton button, String id);

    /**
     * Sets the name, mnemonic and description of the action from the resource id.
     */
    public void applyAction(Action action, String id);
}
