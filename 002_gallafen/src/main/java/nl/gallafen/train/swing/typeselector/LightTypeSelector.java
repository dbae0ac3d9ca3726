/*
 * Choice field limited to three LightType values, ON_OFF, LEVEL and RGB, with ON_OFF as the
 * cleared value. Its TriggerStateRenderer is kept so that setLightState can later hand it a
 * Trigger and repaint the input. A help label built from the prefix goes with it.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.render.TriggerStateRenderer;
import nl.gallafen.util.Messages;

public final class LightTypeSelector extends ChoiceField {
    /**
     * Kept as a field because setLightState changes the trigger it draws with after construction.
     */
    private final TriggerStateRenderer renderer = new TriggerStateRenderer();
    private final JLabel helpLabel;

    public LightTypeSelector() {
        this("light.type");
    }

    public LightTypeSelector(String prefix) {
        super(prefix, null);
        // The message key is the prefix plus ".help", for example "light.type.help" with the
        // default prefix.
        helpLabel = new JLabel(Messages.get(prefix + ".help"));

        setItems(new LightType[]{LightType.ON_OFF, LightType.LEVEL, LightType.RGB});
        setItemRenderer(renderer);
    }

    @Override
    public void clearSelection() {
        setSelected(LightType.ON_OFF);
    }

    public void setLightState(Trigger trigger) {
        // This is a reference comparison, so the input repaints only when a different trigger
        // arrives; passing the same one again does nothing.
        if (renderer.getTrigger() != trigger) {
            renderer.setTrigger(trigger);
            getInputComponent().repaint();
        }
    }

    public LightType getValue() {
        return (LightType) getSelected();
    }

    public void setType(LightType type) {
        setSelected(type);
    }

    /**
     * A line of help on the light types, shown next to the selector.
     */
    public JComponent getHelpPanel() {
        return helpLabel;
    }
}
