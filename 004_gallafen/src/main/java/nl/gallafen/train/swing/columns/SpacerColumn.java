package nl.gallafen.train.swing.columns;

import nl.gallafen.train.model.ActionSequence;

/**
 * A column with a blank header that shows the action sequence itself.
 */
public class SpacerColumn extends TrainColumn {

    /**
     * Three spaces give the column a blank but non-empty header with some width.
     */
    public SpacerColumn() {
        super("   ");
    }

    @Override
    public Class getValueClass() {
        return ActionSequence.class;
    }

    /**
     * The sequence itself is the cell value; a renderer for ActionSequence draws it.
     */
    public Object getSequence(ActionSequence entry) {
        return entry;
    }

    @Override
    public Object getValue(Object o) {
        return getSequence((ActionSequence)o);
    }
}
