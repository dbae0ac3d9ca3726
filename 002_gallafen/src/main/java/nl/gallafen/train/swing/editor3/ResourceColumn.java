package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.util.Messages;

/**
 * Column of the diagnosis table that shows the item a problem is about.
 */
final class ResourceColumn extends Column
{
    final DiagnosisDialog owner;

    ResourceColumn(DiagnosisDialog owner, String key)
    {
        super(Messages.get(key));
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return Object.class;
    }

    @Override
    public Object getValue(Object row)
    {
        return ((CheckIssue) row).getSubject();
    }
}
