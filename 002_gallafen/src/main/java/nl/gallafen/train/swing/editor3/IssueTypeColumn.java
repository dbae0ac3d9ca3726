package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.util.Messages;

/**
 * Column of the diagnosis table that shows the check that found a problem.
 */
final class IssueTypeColumn extends Column
{
    final DiagnosisDialog owner;

    IssueTypeColumn(DiagnosisDialog owner, String key)
    {
        super(Messages.get(key));
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return ProblemCheck.class;
    }

    @Override
    public Object getValue(Object row)
    {
        return ((CheckIssue) row).getCheck();
    }
}
