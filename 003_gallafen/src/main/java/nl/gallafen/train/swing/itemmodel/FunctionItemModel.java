package nl.gallafen.train.swing.itemmodel;

import java.util.function.Function;

/**
 * List of items to choose from whose text is given by a function.
 */
public class FunctionItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final Function function;

    /**
     * @param function gives the text for each item, or NULL for the default text
     */
    public FunctionItemModel(Function function) {
        this.function = function;
    }

    @Override
    public String getText(Object item) {
        if (function == null) {
            return super.getText(item);
        }
        return String.valueOf(function.apply(item));
    }
}
