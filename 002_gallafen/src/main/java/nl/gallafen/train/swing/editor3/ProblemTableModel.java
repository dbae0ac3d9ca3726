package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.train.problems.CheckIssue;

/**
 * Table model of the problems found by the diagnosis, one row per problem in the order they were
 * added until sorted.
 */
final class ProblemTableModel extends RowTableModel
{
    private static final long serialVersionUID = 1L;

    private final List<CheckIssue> issues = new ArrayList<CheckIssue>();

    void add(CheckIssue issue)
    {
        int row = issues.size();
        issues.add(issue);
        fireTableRowsInserted(row, row);
    }

    void clear()
    {
        issues.clear();
        fireTableDataChanged();
    }

    void sort(Comparator<CheckIssue> comparator)
    {
        issues.sort(comparator);
        fireTableDataChanged();
    }

    int size()
    {
        return issues.size();
    }

    @Override
    protected int countRows()
    {
        return issues.size();
    }

    @Override
    public Object getRow(int rowIndex)
    {
        return issues.get(rowIndex);
    }

    @Override
    protected void setRow(int rowIndex, Object row)
    {
        issues.set(rowIndex, (CheckIssue) row);
    }
}
