/*
 * Common base for the editor's table columns. The header label comes from a message key, or is
 * empty, and values are reported as String unless a subclass overrides getValueClass.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

public abstract class BaseColumn extends Column
{
    public BaseColumn()
    {
        super("");
    }


    /**
     * @param labelKey message key of the column label
     */
    public BaseColumn(String labelKey)
    {
        super(Messages.getString(labelKey));
    }


    @Override
    public Class getValueClass()
    {
        return String.class;
    }
}
