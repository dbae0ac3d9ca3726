package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.SwitchIcon;

/**
 * <p>Editor renderer for sound states using a switch icon.</p>
 */
public final class SignalStateEditor extends EditorRenderer {

    private final SwitchIcon switchIcon = new SwitchIcon();


    public SignalStateEditor() {
        super(SoundState.class);
    }


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * @return the current sound type
     */
    public SoundType getValue() {
        return switchIcon.getType();
    }

    /**
     * Sets the sound type.
     *
     * @param command the sound type
     */
    public void setValue(SoundType command) {
        // This sets the type held by the switch icon, which is then what getValue returns.
        switchIcon.setType(command);
    }

    @Override
    public void setValue(DeviceCategory value) {
        // Categories that are not sound types are ignored and leave the current type
        // unchanged.
        if (value instanceof SoundType) {
            this.setValue((SoundType) value);
        }
    }

    /**
     * retrieves the icon for a given state.
     *
     * @param state the state
     * @return the icon the icon
     */
    @Override
    protected Icon iconFor(State state) {
        // The state sets only the icon style; the sound type set through setValue is kept.
        switchIcon.setValue(state);
        return switchIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        return switchIcon.getIconHeight();
    }
}
