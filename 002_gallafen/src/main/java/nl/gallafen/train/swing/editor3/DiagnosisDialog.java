/*
 * Runs a problem check, shows the issues it reports in a table inside a dialog, and lets the user
 * rerun or cancel the check, copy rows as text, and open the item an issue concerns. The
 * constructor registers a listener on the ProblemChecker that appends each reported CheckIssue to
 * the table model, and then starts an analysis at once. startAnalysis clears the model and starts
 * an AnalysisTask kept in worker. setProgress queues progress updates onto the Swing event thread.
 * finishAnalysis clears worker, sorts the rows and puts the row count in the dialog title.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.BackgroundTask;
import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.clipboard.ClipboardHelper;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.state.TableConfig;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.train.problems.ProblemListener;
import nl.gallafen.train.problems.ProblemType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.swing.render.StatusRenderer;
import nl.gallafen.train.swing.render.ProblemCheckRenderer;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.prefs.Persistable;
import nl.gallafen.common.config.ConfigElement;

public final class DiagnosisDialog extends BaseDialog implements Persistable
{
    /**
     * Serves as the base of the dialog title, which updateTitle extends with a count, and as the
     * first status text of each run.
     */
    static final String title = Messages.get("diagnosis");
    private final ProblemTableModel model = new ProblemTableModel();
    private final SizedTable table = new SizedTable(model);
    private final JScrollPane scrollPane = new JScrollPane(table);

    private final JPanel statusPanel = new JPanel();
    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel statusLabel = new JLabel("");
    private final ProblemChecker analyzer;
    /**
     * Kept in a field so that close can remove exactly the instance that was added.
     */
    private final ProblemListener analyzerListener;
    private final Action startAction;
    private final Action cancelAction;
    private final Action copyAction;

    private final ItemPanelFactory navigator;
    /**
     * Null while no analysis is running: finishAnalysis resets it, and cancel checks for null.
     */
    private BackgroundTask worker;

    public DiagnosisDialog(MainFrame ctrl)
    {
        super(ctrl);
        navigator = ItemPanelFactory.create(ctrl, getComponent());

        // Gives the checker a formatter that turns an item and an integer value into text through
        // describe.
        analyzer = new ProblemChecker(ctrl.getContext(), (i, l) -> describe(i, l));
        analyzerListener = issue -> addProblem(issue);
        analyzer.addListener(analyzerListener);

        startAction = new ToolAction("problem.analysis.start", () -> startAnalysis());
        cancelAction = new ToolAction("problem.analysis.cancel", () -> cancel());
        copyAction = new ToolAction("edit.copy", () -> copySelected());

        initLayout();
        // Must come after initLayout, because startAnalysis uses the actions, the status panel and
        // the model that initLayout sets up.
        startAnalysis();
    }

    /**
     * Chooses the format registry by the runtime type of the item, testing the types in this
     * order, so an item matching more than one type gets the first match. Any other item gets
     * Grouping.INVALID.
     */
    private String describe(TrainHolder item, int value)
    {
        Grouping groups;
        if (item instanceof TrackElement)
            groups = registry.tracks().formatFor(item);
        else if (item instanceof RailItem)
            groups = registry.items().formatFor(item);
        else if (item instanceof Block2)
            groups = registry.blocks().formatFor(item);
        else if (item instanceof Accessory)
            groups = registry.accessories().formatFor(item);
        else
            groups = Grouping.INVALID;
        return groups.format(value);
    }

    private void initLayout()
    {
        // Column order matters: onMouseClicked treats the last model column, here OthersColumn, as
        // the related-items column, so adding a column after it changes what a click does.
        model.addColumn(new MarkerColumn(this, ""));
        model.addColumn(new IssueTypeColumn(this, "problem.type"));
        model.addColumn(new IssueDescriptionColumn(this, "item.description"));
        model.addColumn(new ResourceColumn(this, "problem.resource"));
        model.addColumn(new OthersColumn(this, "problem.others"));

        Font fnt = Fonts.fontOf(table);
        int height = table.getFontMetrics(fnt).getHeight();
        table.setFont(fnt);
        // Uses the larger of the font line height and the renderer padding plus 2. For example, a
        // font height of 15 with a padding of 20 gives rows 22 pixels high.
        table.setRowHeight(Math.max(height, StatusRenderer.padding.value() + 2));
        table.fitColumnWithMin(0, 24);
        // Sized from the problems the checker holds at construction time, before the first
        // analysis has run.
        table.fitColumnToValues(1, analyzer.getProblems());
        table.setColumnRenderer(new ProblemCheckRenderer());
        table.setColumnRenderer(new StatusRenderer());
        table.setColumnRenderer(new ActionColumn(this));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.addMouseListener(new ClickListener((Consumer<MouseEvent>) this::onMouseClicked));

        // Puts copySelected in place of the table's standard "copy" action, so the copy keystroke
        // produces the tab-separated text instead of the default transfer.
        table.getActionMap().put("copy", copyAction);

        progressBar.setFont(fnt);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(true);
        statusLabel.setFont(fnt);
        // Stays hidden until startAnalysis shows it, and finishAnalysis hides it again.
        statusPanel.setVisible(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(new JButton(startAction));
        buttonPanel.add(new JButton(cancelAction));
        buttonPanel.add(new JButton(copyAction));

        statusPanel.setLayout(new BorderLayout());
        statusPanel.add(progressBar, BorderLayout.WEST);
        statusPanel.add(statusLabel, BorderLayout.CENTER);

        JPanel panel = getContentPanel();
        panel.add(buttonPanel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(statusPanel, BorderLayout.SOUTH);
    }

    /**
     * A click on the related-items column opens a related object: the first one, or the last one
     * when Shift is held. A click in any other column opens the issue's subject. A click below the
     * last row gives row -1 and is ignored.
     */
    protected void onMouseClicked(MouseEvent ev)
    {
        Point pt = ev.getPoint();
        int viewRow = table.rowAtPoint(pt);
        if (viewRow >= 0)
        {
            int viewCol = table.columnAtPoint(pt);
            // Converted to a model index so that the last-column test still works after the user
            // reorders columns.
            int col = table.convertColumnIndexToModel(viewCol);

            CheckIssue issue = (CheckIssue)model.getRow(viewRow);
            if (col == model.getColumnCount() - 1)
            {
                ImmutableList<Object> others = issue.getRelated();
                if (others.size() > 0)
                {
                    if (ev.isShiftDown())
                        selectItem(others.getLast());
                    else
                        selectItem(others.getFirst());
                }
            }
            else
            {
                selectItem(issue.getSubject());
            }
        }
    }

    /**
     * Only ResourceItem objects can be opened; any other object is ignored without feedback.
     */
    private void selectItem(Object item)
    {
        if (item instanceof ResourceItem)
        {
            navigator.editAny((ResourceItem)item);
        }
    }

    /**
     * With no selection, copies every row in model order. Otherwise, copies the selected rows in
     * view order, each converted to its model index. Each issue becomes one line, and the text
     * replaces the clipboard contents.
     */
    void copySelected()
    {
        StringBuilder builder = new StringBuilder();

        int[] rows = table.getSelectedRows();
        if (rows.length == 0)
        {
            int count = model.size();
            for (int i = 0; i < count; ++i)
            {
                CheckIssue issue = (CheckIssue)model.getRow(i);
                appendRow(builder, issue);
            }
        }
        else
        {
            for (int row : rows)
            {
                // Convert view row index
                int realRow = table.convertRowIndexToModel(row);
                CheckIssue issue = (CheckIssue)model.getRow(realRow);
                appendRow(builder, issue);
            }
        }

        String text = builder.toString();
        ClipboardHelper.getInstance().setText(text);
    }

    /**
     * Builds one line of the form symbol:level, a tab, the message, then quoted names. For
     * example, symbol "!", level "High", message "Gap found", subject "T1" and related "T2" give
     * !:High, a tab, Gap found, a tab, then 'T1', 'T2' and a newline.
     */
    private static void appendRow(StringBuilder buffer, CheckIssue issue)
    {
        ProblemType type = issue.getType();
        String text = issue.getMessage();

        // Requires a non-empty symbol; charAt(0) throws on an empty string.
        char symbol = type.getSymbol().charAt(0);
        String delim = "\t";
        buffer.append(symbol);
        buffer.append(':');
        buffer.append(issue.getLevel().getLabel());
        buffer.append(delim);
        buffer.append(text);

        Object item = issue.getSubject();
        if (item instanceof ElementProperties)
        {
            String name = ((ElementProperties)item).getName();
            // The subject name is skipped when the message already contains it. In that case delim
            // is still a tab, so the first related name follows a tab.
            if (!text.contains(name))
            {
                buffer.append(delim);
                buffer.append('\'');
                buffer.append(name);
                buffer.append('\'');
                delim = ", ";
            }
        }

        if (!issue.getRelated().isEmpty())
        {
            for (Object rel : issue.getRelated())
            {
                // Related objects that are not ElementProperties are left out of the copied text.
                if (rel instanceof ElementProperties)
                {
                    String name = ((ElementProperties)rel).getName();
                    buffer.append(delim);
                    buffer.append('\'');
                    buffer.append(name);
                    buffer.append('\'');
                    delim = ", ";
                }
            }
        }

        buffer.append('\n');
    }

    /* Interface */

    @Override
    public void close()
    {
        // Cancels the running task first, then removes the listener so that the final runChecks
        // call no longer adds rows to this table.
        cancel();
        analyzer.removeListener(analyzerListener);
        analyzer.runChecks();
    }

    public ProblemChecker getAnalyzer()
    {
        return analyzer;
    }

    /* Implementation */

    public void cancel()
    {
        // Does nothing when no analysis is running.
        if (worker != null)
            worker.cancel(true);
    }

    public void startAnalysis()
    {
        // Disables Start and enables Cancel for the duration of the run; finishAnalysis swaps them
        // back.
        startAction.setEnabled(false);
        cancelAction.setEnabled(true);
        statusPanel.setVisible(true);

        updateProgress(0, title);
        // Clears old rows before the new task starts, so the table holds only the issues reported
        // by this run.
        model.clear();

        worker = new AnalysisTask(this, "Analyze");
        worker.start();
    }

    /**
     * Can be called off the event thread, because the widget update is queued through
     * SwingUtil.invokeLater.
     */
    void setProgress(int value, String status)
    {
        SwingUtil.invokeLater(() -> updateProgress(value, status));
    }

    private void updateProgress(int value, String status)
    {
        progressBar.setValue(value);
        statusLabel.setText(status);
    }

    /**
     * Rows are added unsorted while the check runs and are sorted once here, after which the title
     * shows the final count.
     */
    void finishAnalysis()
    {
        worker = null;
        statusPanel.setVisible(false);
        cancelAction.setEnabled(false);
        startAction.setEnabled(true);

        model.sort(new ResultSorter(this));
        updateTitle();
    }

    private void updateTitle()
    {
        JDialog dlg = getDialog();
        // getDialog can return null, in which case the title is left unchanged.
        if (dlg != null)
        {
            int count = model.getRowCount();
            dlg.setTitle(title + " (" + count + ")");
        }
    }

    private void addProblem(CheckIssue issue)
    {
        model.add(issue);
    }

    /* Interface: Persistable */

    @Override
    public void load(ConfigElement node)
    {
        // Restores the table's saved state through TableConfig; save writes it back the same way.
        TableConfig.load(table, node);
    }

    @Override
    public void save(ConfigElement node)
    {
        TableConfig.save(table, node);
    }
}
