package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.problems.CheckIssue;

/**
 * Order of the problems in the diagnosis table: by kind, then by check, then by message.
 */
final class ResultSorter implements Comparator<CheckIssue>
{
    final DiagnosisDialog owner;

    ResultSorter(DiagnosisDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(CheckIssue first, CheckIssue second)
    {
        return first.compareIssue(second);
    }
}
