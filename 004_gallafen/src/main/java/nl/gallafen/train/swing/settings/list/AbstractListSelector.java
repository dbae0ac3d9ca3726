package nl.gallafen.train.swing.settings.list;

import javax.swing.ListModel;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.swing.items.model.ChoiceModel;
import nl.gallafen.train.swing.renderer.ItemRenderer;
import nl.gallafen.train.swing.renderer.TextFormat;

/**
 * Simple item list combo for selection and rendering.
 */
public abstract class AbstractListSelector
extends ComboBase
{
    /** Default/no selection value. */
    private static final Object DEFAULT_VALUE = TextFormat.NONE_TEXT;

    /**
     * Up to 25 rows are shown in the popup before it scrolls.
     */
    private static final int visibleRows = 25;

    /**
     * Create a new list selector.
     *
     * @param label label
     * @param renderer choice renderer
     * @param nullValueAllowed allow empty value
     */
    protected AbstractListSelector(String label, ItemRenderer renderer,
            boolean nullValueAllowed) {

        // When optional, NONE_TEXT serves as the "nothing selected" value; otherwise null is
        // passed and there is no such entry. The trailing false is passed to ComboBase unchanged.
        super(label, visibleRows, nullValueAllowed
                ? DEFAULT_VALUE : null, false);
        setRenderer(renderer);
    }

    /**
     * Set a new model.
     *
     * @param model model to set
     */
    public void setModel(ChoiceModel model) {
        // The cast picks the ListModel overload; without it this call would recurse into itself.
        setModel((ListModel) model);
    }

    /**
     * Lets go of the model, so the selector no longer holds its items.
     */
    public void dispose() {
        setModel(new ChoiceModel());
    }
}
