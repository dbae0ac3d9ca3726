package nl.gallafen.train.swing.label;

import java.util.function.Function;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a label context, with the text from the function given; without a function the text is
 * the context's description.
 */
public final class LabelModel extends AbstractRenderer {

    private final Function<LabelContext, String> function;

    public LabelModel(Function<LabelContext, String> function) {
        this.function = function;
    }

    @Override
    public Class getValueClass() {
        return LabelContext.class;
    }

    @Override
    protected String textOf(Item item) {
        return function != null ? function.apply((LabelContext) item) : super.textOf(item);
    }

    @Override
    protected String nullText() {
        return ComponentKind.LABEL.getText();
    }
}
