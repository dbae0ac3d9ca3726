/*
 * Edits a platform's start, length and center using two spinners and an optional center slider.
 * Each edit is passed on to the panel's change listeners. A length edit also moves the center to
 * half the length. buildLayout has to be called to place the fields in the form panel.
 * getPlatformPosition and setPlatformPosition convert between the fields and a Platform whose side
 * is always NONE.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.settings.OptionalFloatSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;

public class PlatformPanel extends ChangeNotifyingFormPanel {

    private final ScaledFloatSpinner platformStart;
    private final ScaledFloatSpinner platformLength;

    private JComponent extraPanel;

    private final OptionalFloatSetting platformCenter;

    public PlatformPanel(FloatUnitFormatter formatter) {
        platformStart = new ScaledFloatSpinner("block.positions.platform.start", -1000F, 1000F, 1F, 0F, formatter);
        platformLength = new ScaledFloatSpinner("block.positions.platform.length", 0F, 1000F, 1F, 0F, formatter);
        platformCenter = OptionalFloatSetting.ofSlider("block.positions.platform.center", -1000F, 1000F, 1F, 0F, formatter, Float.NaN);
        registerListeners();
    }

    private void registerListeners() {
        platformStart.addListener(new PlatformStartListener(this));
        platformLength.addListener(new PlatformLengthListener(this));
        platformCenter.setChangeListener(new PlatformCenterListener(this));
    }

    // the center setting follows half of the platform length
    final void updateCenter() {
        float length = platformLength.getValue();
        // Float division, so a length of 30 gives a center of 15 and a length of 5 gives 2.5.
        platformCenter.setValue(length /2);
    }

    public void setPanel(JComponent extraPanel) {
        this.extraPanel = extraPanel;
    }


    public void buildLayout() {
        // Three label and field pairs share one row, with 4dlu label gaps and 12dlu between pairs.
        // The row spec is empty, so the builder adds rows as it appends.
        FormLayout layout = new FormLayout("right:pref, 4dlu, default, 12dlu, right:pref, 4dlu, default, 12dlu, right:pref, 4dlu, default","");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, getFormPanel());
        builder.append(platformStart.getLabel());
        builder.append(platformStart.getComponent());
        builder.append(platformLength.getLabel());
        builder.append(platformLength.getComponent());
        builder.append(platformCenter.getLabel());
        builder.append(platformCenter.getComponent());
    }



    public void resetFields() {
        platformStart.reset();
        platformLength.reset();
        platformCenter.reset();
    }


    public void setFieldsEnabled(boolean enabled) {
        // extraPanel is optional and is skipped while unset.
        if (extraPanel != null)
            extraPanel.setEnabled(enabled);
        platformStart.setEnabled3(enabled);
        platformLength.setEnabled3(enabled);
        platformCenter.setEnabled3(enabled);
    }


    public boolean isPanelVisible() {
        // Visibility is read from the form component alone, not from extraPanel.
        return getComponent().isVisible();
    }


    public void setPanelVisible(boolean visible) {
        if (extraPanel != null)
            extraPanel.setVisible(visible);
        getComponent().setVisible(visible);
    }


    public Platform getPlatformPosition() {
        // The center comes from getCurrentValue of the optional setting, and the side is always
        // NONE.
        return Platform.createWithCenter(platformStart.getValue(), platformLength.getValue(), platformCenter.getCurrentValue(), nl.gallafen.train.model.Side.NONE);
    }


    public void setPlatformPosition(Platform e) {
        if (e != null) {
            platformStart.setValue(e.getStart());
            platformLength.setValue(e.getLength());
            platformCenter.setCurrentValue(e.getCenter());
            // This replaces the loaded center with half the length. For example, start 0, length
            // 40 and center 10 leave the center at 20.
            updateCenter();
        }
        else {
            // A null platform resets all three fields, the same as resetFields.
            platformStart.reset();
            platformLength.reset();
            platformCenter.reset();
        }

    }
}
