package nl.gallafen.train.swing.input;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.EditAction;

/**
 * Choice of an edit action: adding or removing.
 */
public final class ActionChooser extends ChoiceField
{
    public ActionChooser(String key)
    {
        super(key);
        setItems(EditAction.values());
    }

    @Override
    public void clearSelection()
    {
        setSelected(EditAction.ADD);
    }
}
