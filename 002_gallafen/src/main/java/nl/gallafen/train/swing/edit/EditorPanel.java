package nl.gallafen.train.swing.edit;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;

/**
 * An editor of one accessory inside an item editor. The bridge methods take and give the edited
 * accessory as an object, so the editor can hold panels of different accessory types.
 */
public interface EditorPanel
{
    void refresh();

    void reset();

    void setEditable(boolean editable);

    boolean isComplete();

    boolean isValid();

    String getTitle();

    void addChangeListener(ChangeListener listener);

    void setActive(boolean active);

    JComponent getComponent();

    void activate();

    void onClose();

    void dispose();

    void load(ConfigElement parent);

    void save(ConfigElement parent);

    /**
     * Writes the edited values into the accessory and returns it.
     */
    Object applyAccessoryObject(Object item);

    /**
     * The accessory as edited.
     */
    Object getAccessoryValue();

    /**
     * The accessory in its other state, where the editor shows one.
     */
    Object getAlternativeValue();

    /**
     * Shows the accessory in the editor; false when the editor can't show it.
     */
    boolean selectAccessory(Object item);
}
