/*
 * Builds a form for motor settings: minimum and maximum speed, speed step delay, and a kickstart
 * with its own toggle, speed and delay, plus a button that restores the defaults. getSettings
 * gathers the field values into MotorSettings, and setSettings writes them back. The kickstart
 * speed and delay are enabled only while the toggle is checked; updateEnabledState keeps this, run
 * from the constructor, the toggle's listener and setSettings. createPanel uses createBuilder and
 * then layoutFields, and callers with their own panel can call these two directly.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.swing.settings.CheckBoxSetting;

public class MotorPanel {
    /**
     * The time unit passed to both delay spinners.
     */
    private static final TimeUnit2 DEFAULT_MODE = TimeUnit2.MS;

    private static final int GAP = 8;

    private static final String SPEED_TITLE = Messages
            .get("interface.motor.speed");

    private static final String KICKSTART_TITLE = Messages
            .get("interface.motor.kickstart");

    private final FontSizeChooser minSpeed;

    private final FontSizeChooser maxSpeed;

    private final SpinnerPanel speedStepDelay;

    private final CheckBoxSetting kickstartEnabled;

    private final FontSizeChooser kickstartSpeed;

    private final SpinnerPanel kickstartDelay;

    private final JButton defaultButton;

    public MotorPanel() {
        minSpeed = FontSizeChooser.create(
                "interface.motor.speed.min", 0, 100, 1, 50);
        maxSpeed = FontSizeChooser.create(
                "interface.motor.speed.max", 0, 100, 1, 70);
        speedStepDelay = new SpinnerPanel(
                "interface.motor.speed.step.delay", 0, 1000, 8,
                64, DEFAULT_MODE);
        kickstartEnabled = CheckBoxSetting.createLabeled(
                "interface.motor.kickstart.enabled", true);
        kickstartSpeed = FontSizeChooser.create(
                "interface.motor.kickstart.speed", 0, 100, 1, 100);
        kickstartDelay = new SpinnerPanel(
                "interface.motor.kickstart.delay", 0, 1000, 8, 48,
                DEFAULT_MODE);
        defaultButton = new JButton(
                Messages.get("interface.motor.default"));

        // The listener calls updateEnabledState each time the toggle changes, and the button's
        // listener calls resetToDefault.
        kickstartEnabled.addListener(new MotorPanelChangeListener(this));
        defaultButton
                .addActionListener(new MotorDefaultActionListener(
                        this));
        // Run once here so the kickstart fields start in line with the toggle's initial value.
        updateEnabledState();
    }

    /**
     * Only the kickstart speed and delay follow the toggle; the other fields stay enabled.
     */
    protected void updateEnabledState() {
        final boolean enabled = kickstartEnabled.isChecked();
        kickstartSpeed.setEnabled3(enabled);
        kickstartDelay.setEnabled3(enabled);
    }

    public void resetToDefault() {
        // Writes MotorSettings.DEFAULT through setSettings, not the numbers given to the fields in
        // the constructor.
        setSettings(MotorSettings.DEFAULT);
    }

    public final JPanel createPanel(final boolean addBorder) {
        final JPanel result = new JPanel();
        final DefaultFormBuilder builder = createBuilder(result,
            addBorder);
        layoutFields(builder);
        return result;
    }

    public final DefaultFormBuilder createBuilder(final JPanel panel,
            final boolean addBorder) {
        // Eleven columns make three label-and-field pairs, each right-aligned label 4dlu from its
        // left-aligned field, with 8dlu between pairs, so each row holds three settings.
        final FormLayout layout = new FormLayout(
                "right:default, 4dlu, left:default, 8dlu, "
                        + "right:default, 4dlu, left:default, 8dlu, "
                        + "right:default, 4dlu, left:default");
        final DefaultFormBuilder result = new DefaultFormBuilder(
                layout, panel);
        // The standard dialog border is added only when asked for.
        if (addBorder)
            result.setDefaultDialogBorder();
        return result;
    }

    public void layoutFields(final DefaultFormBuilder builder) {
        // The button spans three columns, the first label, gap and field, and nextLine starts the
        // following separator on a new row.
        builder.append(defaultButton, 3);
        builder.nextLine();
        // Each appendSeparator starts a titled section, and the three pairs after it fill one row
        // of the layout, so the order of the appends sets where each field appears.
        builder.appendSeparator(SPEED_TITLE);
        builder.append(minSpeed.getLabel());
        builder.append(minSpeed.getComponent());
        builder.append(maxSpeed.getLabel());
        builder.append(maxSpeed.getComponent());
        builder.append(speedStepDelay.getLabel());
        builder.append(speedStepDelay.getComponent());
        builder.nextLine();
        builder.appendSeparator(KICKSTART_TITLE);
        builder.append(kickstartEnabled.getLabel());
        builder.append(kickstartEnabled.getComponent());
        builder.append(kickstartSpeed.getLabel());
        builder.append(kickstartSpeed.getComponent());
        builder.append(kickstartDelay.getLabel());
        builder.append(kickstartDelay.getComponent());
    }

    public MotorSettings getSettings() {
        // Reads every field as it stands, including the kickstart values while they are disabled.
        return MotorSettings
                .create(minSpeed.getValue(), maxSpeed.getValue(),
                    speedStepDelay.getValue(),
                    kickstartEnabled.isChecked(),
                    kickstartSpeed.getValue(),
                    kickstartDelay.getValue());
    }

    public void setSettings(final MotorSettings settings) {
        minSpeed.setValue(settings.getMinSpeed());
        maxSpeed.setValue(settings.getMaxSpeed());
        speedStepDelay.setValue(settings.getStepDelay());
        kickstartEnabled.setChecked(settings.isKickstartEnabled());
        kickstartSpeed.setValue(settings.getKickstartSpeed());
        kickstartDelay.setValue(settings.getKickstartDelay());
        // Run last so the kickstart fields follow the loaded toggle value.
        updateEnabledState();
    }
}
