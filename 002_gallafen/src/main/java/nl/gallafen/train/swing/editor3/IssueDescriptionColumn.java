package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.util.Messages;

/**
 * Column of the diagnosis table that shows the message of a problem.
 */
final class IssueDescriptionColumn extends Column
{
    final DiagnosisDialog owner;

    IssueDescriptionColumn(DiagnosisDialog owner, String key)
    {
        super(Messages.get(key));
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return String.class;
    }

    @Override
    public Object getValue(Object row)
    {
        return ((CheckIssue) row).getMessage();
    }
}
