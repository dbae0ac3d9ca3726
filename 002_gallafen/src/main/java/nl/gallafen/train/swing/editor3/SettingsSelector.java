package nl.gallafen.train.swing.editor3;

import java.util.Set;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.schedule.PartialDuration;
import nl.gallafen.util.FlagSet;

/**
 * Check boxes for the options of a car route step, together with the duration of the step that
 * the options go with.
 */
final class SettingsSelector {

    private final InputGroup group;

    private PartialDuration duration = PartialDuration.NONE;

    static SettingsSelector fromSet(Set elements, Class type) {
        return new SettingsSelector(InputGroup.fromSet(elements, type));
    }

    private SettingsSelector(InputGroup group) {
        this.group = group;
    }

    InputGroup getGroup() {
        return group;
    }

    void setAllEnabled(boolean enabled) {
        group.setAllEnabled(enabled);
    }

    void setChangeListener(ChangeListener listener) {
        group.setChangeListener(listener);
    }

    /**
     * @return the selected options
     */
    FlagSet getValues() {
        return group.getValue();
    }

    void setValue(FlagSet options) {
        group.setValue(options);
    }

    /**
     * Sets the duration of the step the options go with.
     */
    void setValue(PartialDuration value) {
        duration = value != null ? value : PartialDuration.NONE;
    }

    PartialDuration getDuration() {
        return duration;
    }
}
