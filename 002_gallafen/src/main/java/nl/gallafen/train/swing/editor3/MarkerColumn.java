package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemType;
import nl.gallafen.util.Messages;

/**
 * Column of the diagnosis table that marks the level of a problem.
 */
final class MarkerColumn extends Column
{
    final DiagnosisDialog owner;

    /**
     * @param key message key of the column title; an empty key gives no title
     */
    MarkerColumn(DiagnosisDialog owner, String key)
    {
        super(key.isEmpty() ? "" : Messages.get(key));
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return ProblemType.class;
    }

    @Override
    public Object getValue(Object row)
    {
        return ((CheckIssue) row).getLevel();
    }
}
