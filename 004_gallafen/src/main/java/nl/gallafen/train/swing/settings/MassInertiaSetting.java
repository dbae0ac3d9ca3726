/*
 * Combines an optional millisecond duration and a step spinner into one Acceleration. The duration
 * is an OptionalFloatSetting over a TimeSpinnerSetting from 100 to 5000 in steps of 10, with a
 * default of 0, and the step spinner runs from 1 to 60. Both parts report to this object. The step
 * spinner is enabled only while the duration is checked, and each change is passed to a single
 * ChangeListener. appendTo lays both label and component pairs into a JGoodies form.
 */
package nl.gallafen.train.swing.settings;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.MassAcceleration;
import nl.gallafen.train.swing.format.MultiUnitFormatter;
import nl.gallafen.train.measure.TimeUnit2;

public final class MassInertiaSetting extends EditorListenerAdapter implements ChangeListener
{
    private final OptionalFloatSetting massSetting;
    private final FontSizeChooser inertiaSetting;
    private ChangeListener listener;

    public MassInertiaSetting(String plabel)
    {
        // The start value of 100 differs from the default of 0, so the duration's check box starts
        // checked. Unchecked, the duration reads as 0.
        massSetting = OptionalFloatSetting.ofRange(plabel, 100f, 5000f, 10f, 100f, MultiUnitFormatter.create(TimeUnit2.MS, TimeUnit2.MS), 0f);
        new TimeSpinnerSetting(plabel, 0f, 5000f, 10f, 0f, TimeUnit2.MS);
        massSetting.setChangeListener(this);

        inertiaSetting = FontSizeChooser.create("mass.inertia.step", 1, 60, 1, 1);
        inertiaSetting.setChangeListener(this);
    }

    public void reset()
    {
        massSetting.reset();
        inertiaSetting.reset();
    }

    public void setEnabledState(boolean enabled)
    {
        massSetting.setEnabled3(enabled);
        // The step spinner is enabled only when the whole setting is enabled and a duration is
        // checked.
        inertiaSetting.setEnabled3(enabled && !massSetting.isDeselected());
    }

    public Acceleration getValue()
    {
        // An unchecked duration yields 0, and the int cast drops any fractional milliseconds.
        return Acceleration.of((int)massSetting.getCurrentValue(), inertiaSetting.getValue());
    }

    /**
     * Only a MassAcceleration carries a duration and step size; any other value, null included,
     * resets both to 0 ms and step 1.
     */
    public void setValue(Acceleration pvalue)
    {
        float group;
        int inertia;
        if (pvalue instanceof MassAcceleration)
        {
            MassAcceleration simulation = (MassAcceleration)pvalue;
            // For example, a MassAcceleration of 250 ms with step 5 checks the duration with 250
            // and sets the step to 5. A duration of 0 equals the default, so it unchecks the
            // duration and disables the step spinner.
            group = simulation.getDurationMs();
            inertia = simulation.getStepSize();
        }
        else
        {
            group = 0;
            inertia = 1;
        }
        massSetting.setCurrentValue(group);
        inertiaSetting.setValue(inertia);
        // setCurrentValue may have toggled the check box, so the step spinner's enabled state is
        // worked out again afterwards.
        inertiaSetting.setEnabled3(!massSetting.isDeselected());
    }

    @Override
    public void onChanged(Editor psource)
    {
        // Editor changes are forwarded without re-evaluating enabling.
        notifyListeners();
    }

    public void stateChanged(ChangeEvent pvalue)
    {
        // The change may come from toggling the duration's check box, so enabling is updated
        // before listeners are told.
        inertiaSetting.setEnabled3(!massSetting.isDeselected());
        notifyListeners();
    }

    private void notifyListeners()
    {
        // Only one listener is held: setChangeListener replaces it, and null silences
        // notification.
        if (listener != null) listener.stateChanged(new ChangeEvent(this));
    }

    public void setChangeListener(ChangeListener plistener)
    {
        this.listener = plistener;
    }

    public void appendTo(DefaultFormBuilder pbuilder)
    {
        pbuilder.append(massSetting.getLabel());
        pbuilder.append(massSetting.getComponent());
        // The step spinner's label comes from getLabel2.
        pbuilder.append(inertiaSetting.getLabel2());
        pbuilder.append(inertiaSetting.getComponent());
    }
}
