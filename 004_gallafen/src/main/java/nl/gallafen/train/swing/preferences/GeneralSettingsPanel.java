/*
 * Preferences page for auto-save, update checks, language, length unit and speed unit. The public
 * key constants name the stored config entries and also serve as Localizer keys for the two
 * checkboxes. afterEvent copies stored values into the widgets and finishEvent writes the widgets
 * back under the same keys, so each key read in one must be written in the other.
 */
package nl.gallafen.train.swing.preferences;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import nl.gallafen.util.Language;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.LanguageChooser;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.swing.settings.LengthUnitSelector;
import nl.gallafen.train.swing.settings.SpeedUnitSelector;

/**
 * Panel for general settings.
 */
public class GeneralSettingsPanel extends AbstractPreferencesPage {
    /**
     * Used both as the config key and, in populate, as the localization key for the checkbox text.
     */
    public static final String SAVE_AUTO_KEY = "general.save.auto";
    public static final String UPDATES_CHECK_KEY = "general.updates.check";
    public static final String LANGUAGE_KEY = "general.language";
    public static final String LENGTH_UNIT_KEY = "general.length.unit";
    public static final String SPEED_UNIT_KEY = "general.speed.unit";

    private final JCheckBox saveAutoBox = new JCheckBox();
    private final JCheckBox updatesCheckBox = new JCheckBox();
    private final LanguageChooser languageSelector = new LanguageChooser();
    private final LengthUnitSelector lengthUnitSelector = new LengthUnitSelector();
    private final SpeedUnitSelector speedUnitSelector = new SpeedUnitSelector();


    /**
     * Creates the general settings panel.
     */
    public GeneralSettingsPanel() {
        // buildPanel is called here, after super returns, when the field initializers above have
        // run, so the widgets exist while the panel is laid out.
        super(Messages.get("general"));

        buildPanel();
    }


    @Override
    protected void populate(JPanel panel) {
        // These initial selections act as defaults: afterEvent passes the current selection as the
        // fallback for a missing key, so a config without these keys leaves both boxes checked.
        saveAutoBox.setSelected(true);
        updatesCheckBox.setSelected(true);
        Localizer.applyTo(saveAutoBox, SAVE_AUTO_KEY);
        Localizer.applyTo(updatesCheckBox, UPDATES_CHECK_KEY);

        // Three columns: right-aligned labels, a 4dlu gap and a growing left-aligned column;
        // append(component, 3) makes a checkbox span all three, while each label and combo pair
        // fills the first and third.
        FormLayout layout = new FormLayout("right:default, 4dlu, left:default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        builder.append(saveAutoBox, 3);
        builder.append(updatesCheckBox, 3);
        builder.appendSeparator();
        builder.append(languageSelector.getLabel());
        builder.append(languageSelector.getCombo());
        builder.append(lengthUnitSelector.getLabel());
        builder.append(lengthUnitSelector.getCombo());
        builder.append(speedUnitSelector.getLabel());
        builder.append(speedUnitSelector.getCombo());
    }

    @Override
    public void afterEvent(ConfigElement config) {
        saveAutoBox.setSelected(config.getBoolean(SAVE_AUTO_KEY, saveAutoBox.isSelected()));
        updatesCheckBox.setSelected(config.getBoolean(UPDATES_CHECK_KEY, updatesCheckBox.isSelected()));
        // The language gets no widget-based fallback; the stored code is turned into a Language by
        // Language.fromCode.
        String language = config.getString(LANGUAGE_KEY, "");
        languageSelector.setValue(Language.fromCode(language));
        // The fallback is the current unit's name, so a missing key keeps the current selection;
        // the value round-trips because finishEvent writes getValue().name() and this side reads
        // it back with LengthUnit.parse.
        String lengthUnit = config.getString(LENGTH_UNIT_KEY, lengthUnitSelector.getValue().name());
        lengthUnitSelector.setValue(LengthUnit.parse(lengthUnit));
        // Same pattern as the length unit, read back with SpeedUnit.fromString.
        String speedUnit = config.getString(SPEED_UNIT_KEY, speedUnitSelector.getValue().name());
        speedUnitSelector.setValue(SpeedUnit.fromString(speedUnit));
    }

    @Override
    public void finishEvent(ConfigElement config) {
        // Writes each widget under the key afterEvent reads: the language as its code and the
        // units as enum names.
        config.setBoolean(SAVE_AUTO_KEY, saveAutoBox.isSelected());
        config.setBoolean(UPDATES_CHECK_KEY, updatesCheckBox.isSelected());
        config.setString(LANGUAGE_KEY, languageSelector.getValue().getCode());
        config.setString(LENGTH_UNIT_KEY, lengthUnitSelector.getValue().name());
        config.setString(SPEED_UNIT_KEY, speedUnitSelector.getValue().name());
    }
}
