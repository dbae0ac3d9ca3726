package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Column of the diagnosis table that shows the other items involved in a problem.
 */
final class OthersColumn extends Column
{
    final DiagnosisDialog owner;

    OthersColumn(DiagnosisDialog owner, String key)
    {
        super(Messages.get(key));
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return ImmutableList.class;
    }

    @Override
    public Object getValue(Object row)
    {
        return ((CheckIssue) row).getRelated();
    }
}
