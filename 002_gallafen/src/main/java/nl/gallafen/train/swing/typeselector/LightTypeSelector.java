package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.render.TriggerStateRenderer;

/**
 * The renderer is kept in a field so the trigger it draws can be changed after construction.
 */
public final class LightTypeSelector extends ChoiceField {
    private final TriggerStateRenderer renderer = new TriggerStateRenderer();

    public LightTypeSelector() {
        this("light.type");
    }

    public LightTypeSelector(String prefix) {
        super(prefix, null);

        setItems(new LightType[]{LightType.ON_OFF, LightType.LEVEL, LightType.RGB});
        setItemRenderer(renderer);
    }

    @Override
    public void clearSelection() {
        setSelected(LightType.ON_OFF);
    }

    /**
     * Repaints only when the trigger actually changes, by reference, so repeated equal calls do no
     * drawing.
     */
    public void setLightState(Trigger trigger) {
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
}
