/*
 * Preferences page for the switchboard's grid and zoom-to-fit defaults and its look. afterEvent
 * loads the two flags and the look from config, and finishEvent writes them back under the same
 * three keys.
 */
package nl.gallafen.train.swing.preferences;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.settings.SwitchboardLookSelector;

/**
 * Panel for switchboard specific settings.
 */
public class SwitchboardSettingsPanel extends AbstractPreferencesPage {
    /**
     * The two checkbox keys also serve as the Localizer keys for their text in populate.
     */
    public static final String GRID_DEFAULT_KEY = "switchboard.grid.default";
    public static final String ZOOM_FIT_DEFAULT_KEY = "switchboard.zoom.fit.default";
    public static final String LOOK_KEY = "switchboard.look";

    private final JCheckBox gridBox = new JCheckBox();
    private final JCheckBox zoomFitBox = new JCheckBox();
    private final SwitchboardLookSelector lookSelector = new SwitchboardLookSelector();


    /**
     * Creates the switchboard settings panel.
     */
    public SwitchboardSettingsPanel() {
        // buildPanel runs after super returns, once the checkbox and selector fields exist.
        super(Messages.get("switchboard"));

        buildPanel();
    }


    @Override
    protected void populate(JPanel panel) {
        // Both boxes start unchecked; afterEvent uses the current selection as the fallback, so a
        // config without these keys keeps them unchecked.
        gridBox.setSelected(false);
        zoomFitBox.setSelected(false);
        Localizer.applyTo(gridBox, GRID_DEFAULT_KEY);
        Localizer.applyTo(zoomFitBox, ZOOM_FIT_DEFAULT_KEY);

        // Three-column form: the checkboxes span all columns, and the look selector's label and
        // combo take the first and third.
        FormLayout layout = new FormLayout("right:default, 4dlu, left:default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        builder.append(gridBox, 3);
        builder.append(zoomFitBox, 3);
        builder.appendSeparator();
        builder.append(lookSelector.getLabel());
        builder.append(lookSelector.getCombo());
    }

    @Override
    public void afterEvent(ConfigElement config) {
        gridBox.setSelected(config.getBoolean(GRID_DEFAULT_KEY, gridBox.isSelected()));
        zoomFitBox.setSelected(config.getBoolean(ZOOM_FIT_DEFAULT_KEY, zoomFitBox.isSelected()));
        // A missing look falls back to SwitchboardLook.DEFAULT.
        lookSelector.setValue(config.getEnum(LOOK_KEY, SwitchboardLook.DEFAULT));
    }

    @Override
    public void finishEvent(ConfigElement config) {
        // Mirror of afterEvent, with the look stored as an enum.
        config.setBoolean(GRID_DEFAULT_KEY, gridBox.isSelected());
        config.setBoolean(ZOOM_FIT_DEFAULT_KEY, zoomFitBox.isSelected());
        config.setEnum(LOOK_KEY, lookSelector.getValue());
    }
}
