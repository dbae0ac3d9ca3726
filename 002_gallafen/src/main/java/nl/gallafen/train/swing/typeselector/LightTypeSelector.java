package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.render.TriggerStateRenderer;

/**
 * The renderer is kept in a field so the trigger it draws can be changed after construction.
 */
public final class LightTypeSelector extends SelectorBase {
    private final TriggerStateRenderer renderer = new TriggerStateRenderer();

    public LightTypeSelector() {
        this("light.type");
    }

    public LightTypeSelector(String prefix) {
        super(prefix, null);

        setItems(new LightType[]{LightType.ON_OFF, LightType.LEVEL, LightType.RGB});
        setRenderer(renderer);
    }

    @Override
    public void resetToDefault() {
        setDefault(LightType.ON_OFF);
    }

    /**
     * Repaints only when the trigger actually changes, by reference, so repeated equal calls do no
     * drawing.
     */
    public void setLightState(Trigger trigger) {
        if (renderer.getTrigger() != trigger) {
            renderer.setTrigger(trigger);
            getComponent().repaint();
        }
    }
}
