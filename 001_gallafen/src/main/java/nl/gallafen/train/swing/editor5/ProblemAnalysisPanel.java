/*
 * Shows the problems a ProblemAnalysis finds in the train state as a table, with buttons to start,
 * cancel and copy. The analysis reports each problem to a listener that appends it as a row, and
 * uses describeProblem to turn an item and id into text. The constructor builds the table and
 * starts a run at once; startAnalysis resets the rows and runs an ActionWorker, showProgress
 * queues progress updates, and onAnalysisFinished restores the buttons, sorts the rows and puts
 * their count in the dialog title. Clicking a row opens the subject or a related item in the item
 * editor, and close cancels the worker and detaches the analysis.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.Worker;
import nl.gallafen.swing.clipboard.ClipboardUtil;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.format.Cell;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.editor5.NamedItem;
import nl.gallafen.train.model.TrackLabel;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.model.problem.ProblemAnalysis;
import nl.gallafen.train.problem.ProblemListener;
import nl.gallafen.train.problem.Severity;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor.TrackEditor;
import nl.gallafen.train.swing.editor2.ItemEditor;
import nl.gallafen.train.swing.renderer.CodeRenderer;
import nl.gallafen.train.swing.renderer.HeaderRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class ProblemAnalysisPanel extends AccessoryPanelBase implements TrackEditor {

	/**
	 * Read from the message bundle when the class loads; used as the first progress text of a run
	 * and as the prefix of the dialog title.
	 */
	static final String TITLE = Messages.getString("diagnosis");

	private final SizedTable table;
	private final EditorBase rows;
	private final JScrollPane scrollPane;
	private final JPanel analysisPanel;
	private final JProgressBar progressBar;
	private final JLabel statusLabel;
	private final ProblemAnalysis analysis;
	private final ProblemListener listener;

	private final Action startAction, cancelAction, copyAction;
	private final ItemEditor editor;

	/**
	 * The running worker, or null once onAnalysisFinished has run; cancelAnalysis acts only while
	 * it is set.
	 */
	private Worker worker;

	public ProblemAnalysisPanel(MainFrame context) {
		super(context);
		this.rows = new EditorBase();
		this.table = new SizedTable(this.rows);
		this.scrollPane = new JScrollPane(this.table);
		this.analysisPanel = new JPanel();
		this.progressBar = new JProgressBar();
		this.statusLabel = new JLabel("");
		// The item editor is created against this panel's own component, obtained through
		// getOwner.
		this.editor = ItemEditor.create(context, this.getOwner());
		this.analysis = new ProblemAnalysis(context.getTrainState(), this::describeProblem);
		// Kept in a field so close can remove this exact instance; a second method reference may
		// be a different object and would not match.
		this.listener = this::addRow;
		this.analysis.addListener(this.listener);
		this.startAction = new RunnableAction("problem.analysis.start", this::startAnalysis);
		this.cancelAction = new RunnableAction("problem.analysis.cancel", this::cancelAnalysis);
		this.copyAction = new RunnableAction("edit.copy", this::copySelection);
		initTable();
		// The run starts last, after initTable, because startAnalysis clears the rows and shows
		// the progress panel, which must already exist.
		startAnalysis();
	}

	/**
	 * The first matching type picks the source of the cell, in the order TrackPart, Location,
	 * Block2, TrackLabel, so an item of two of these types uses the earlier one, and any other
	 * item gets Cell.NONE; the cell then gives the text for id.
	 */
	private String describeProblem(Item2 item, int id) {
		Cell cell;
		if (item instanceof TrackPart) {
			cell = this.context.getViewSettings().cellFor(item);
		}
		else if (item instanceof Location) {
			cell = this.context.getNameProvider().cellFor(item);
		}
		else if (item instanceof Block2) {
			cell = this.context.getTrackStyle().cellFor(item);
		}
		else if (item instanceof TrackLabel) {
			cell = this.context.getLabelStyle().cellFor(item);
		}
		else {
			cell = Cell.NONE;
		}
		return cell.getText(id);
	}

	private void initTable() {
		// define the user perspective
		this.rows.addColumn(new ProblemIdColumn(this, ""));
		this.rows.addColumn(new ProblemTypeColumn(this, "problem.type"));
		this.rows.addColumn(new NameColumn5(this, "item.description"));
		this.rows.addColumn(new ItemColumn2(this, "problem.resource"));
		this.rows.addColumn(new ListColumn(this, "problem.others"));
		// row height fits both the text and the code icons
		Font font = this.table.getFont();
		FontMetrics metrics = this.table.getFontMetrics(font);
		int rowHeight = metrics.getHeight();
		// Rows take the taller of text and icons: a font height of 14 with 16-pixel icons gives a
		// row height of 18.
		this.table.setRowHeight(
			Math.max(rowHeight, CodeRenderer.ICONS.getSize() + 2)
		);
		this.table.fitColumnWithMin(0, 24);
		// measure column width
		this.table.fitColumnToValues(1, this.analysis.getProblemTypes());
		// renderers
		this.table.setHeaderRenderer(new HeaderRenderer());
		this.table.setColumnRenderer(new CodeRenderer());
		this.table.setColumnRenderer(new ItemListRenderer(this));
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// selection rules
		this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.table.setRowSelectionAllowed(true);
		this.table.setColumnSelectionAllowed(false);
		// interaction
		this.table.addMouseListener(new DoubleClickListener2(this));
		// other controls
		this.table.getActionMap().put("copy", this.copyAction);
		this.progressBar.setFont(font);
		this.progressBar.setMaximum(100);
		this.progressBar.setStringPainted(true);
		this.statusLabel.setFont(font);
		this.analysisPanel.setVisible(false); // invisible by default
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JButton(this.startAction));
		buttonPanel.add(new JButton(this.cancelAction));
		buttonPanel.add(new JButton(this.copyAction));
		this.analysisPanel.setLayout(new BorderLayout());
		this.analysisPanel.add(this.progressBar, BorderLayout.WEST);
		this.analysisPanel.add(this.statusLabel, BorderLayout.CENTER);
		// layout
		final JPanel content = getContentPanel();
		content.add(buttonPanel, BorderLayout.NORTH);
		content.add(this.scrollPane, BorderLayout.CENTER);
		content.add(this.analysisPanel, BorderLayout.SOUTH);
	}

	/**
	 * Clicks outside any row do nothing. In the last model column a click opens the first related
	 * item, or the last with Shift held, and nothing when there are none; in every other column it
	 * opens the problem's subject.
	 */
	protected void handleClick(MouseEvent event) {
		Point point = event.getPoint();
		int viewRow = this.table.rowAtPoint(point);
		if (viewRow >= 0) {
			int viewColumn = this.table.columnAtPoint(point);
			int modelColumn = this.table.convertColumnIndexToModel(viewColumn);
			Problem problem = this.rows.getRow(viewRow);
			if (modelColumn == this.rows.getColumnCount() - 1) {
				ImmutableList related = problem.getArgs();
				if (related.size() > 0) {
					if (event.isShiftDown()) {
						openItem(related.getLast());
					}
					else {
						openItem(related.getFirst());
					}
				}
			}
			else {
				Object target = problem.getSubject();
				openItem(target);
			}
		}
	}

	private void openItem(Object target) {
		// Targets that are not layout items are ignored.
		if (target instanceof Item2) {
			Item2 item = (Item2) target;
			this.editor.openEditor(item);
		}
	}

	/**
	 * Copy selected problems to system clipboard.
	 */
	void copySelection() {
		StringBuilder builder = new StringBuilder();
		int selectedIds[] = this.table.getSelectedRows();
		// With nothing selected every row is copied in model order; otherwise the selected rows
		// are copied in view order, each mapped to its model row first.
		if (selectedIds.length == 0) {
			int count = this.rows.countRows();
			for (int id = 0; id < count; id++) {
				appendRow(builder, this.rows.getRow(id)); // model index equals id
			}
		}
		else {
			for (int viewRow : selectedIds) {
				int modelRow = this.table.convertRowIndexToModel(viewRow);
				appendRow(builder, this.rows.getRow(modelRow));
			}
		}
		String text = builder.toString();
		ClipboardUtil.getInstance().copyText(text);
	}

	private static void appendRow(StringBuilder builder, Problem row) {
		String sep = "\t";
		Severity code = row.getSeverity();
		String message = row.getMessage();
		// Each line has the form "<first severity letter>:<check name><TAB><message>", then quoted names
		// separated by ", " after the first extra name, which follows a tab; for example
		// "E:Blocks\tmessage\t'a', 'b'".
		builder.append(code.name().charAt(0));
		builder.append(':');
		builder.append(row.getCheck().getName());
		builder.append(sep);
		builder.append(message);
		// the primary item is usually defined in the message string
		Object item = row.getSubject();
		if (item instanceof Item2) {
			final String itemName = ((Item2) item).getName();
			// The subject's name is added only when the message does not already contain it, so a
			// message naming b1 for subject b1 adds nothing; related items that are not Item2 are
			// skipped below.
			if (!message.contains(itemName)) {
				builder.append(sep);
				builder.append('\'');
				builder.append(itemName);
				builder.append('\'');
				sep = ", ";
			}
		}
		if (!row.getArgs().isEmpty()) {
			for (Object other : row.getArgs()) {
				if (other instanceof Item2) {
					Item2 otherItem = (Item2) other;
					final String otherName = otherItem.getName();
					builder.append(sep);
					builder.append('\'');
					builder.append(otherName);
					builder.append('\'');
					sep = ", ";
				}
			}
		}
		builder.append('\n');
	}

	@Override
	public void close() {
		// A running worker is cancelled first, then the listener is detached and the analysis
		// disposed.
		cancelAnalysis();
		this.analysis.removeListener(this.listener);
		this.analysis.dispose();
	}

	public ProblemAnalysis getAnalysisSource() {
		return analysis;
	}

	public void cancelAnalysis() {
		// With no worker there is no run in progress, so the call does nothing.
		if (this.worker != null) {
			this.worker.cancel(true);
		}
	}
	
	public void startAnalysis() {
		// Start is disabled and cancel enabled for the run, and onAnalysisFinished swaps them
		// back; the rows are cleared before the new worker starts so results of two runs do not
		// mix.
		this.startAction.setEnabled(false);
		this.cancelAction.setEnabled(true);
		this.analysisPanel.setVisible(true);
		updateProgress(0, TITLE);
		this.rows.clearAll();
		this.worker = new ActionWorker(this, "Analyze");
		this.worker.execute();
	}

	void showProgress(int percent, String message) {
		// The update is queued through SwingUtil.invokeLater instead of being applied at once as
		// updateProgress does.
		SwingUtil.invokeLater(()-> {
			updateProgress(percent, message);
		});
	}

	private void updateProgress(int percent, String message) {
		this.progressBar.setValue(percent);
		this.statusLabel.setText(message);
	}

	void onAnalysisFinished() {
		// Clearing worker makes a later cancelAnalysis do nothing; the rows are sorted once here,
		// after all problems are in, before their count goes into the title.
		this.worker = null;
		this.analysisPanel.setVisible(false);
		this.cancelAction.setEnabled(false);
		this.startAction.setEnabled(true);
		this.rows.sort(new ItemComparator(this));
		updateTitle();
	}

	private JComponent getOwner() {
		return getPanel();
	}

	/**
	 * @return the dialog that shows this panel, or null when it is not in a dialog
	 */
	private JDialog getDialog() {
		return (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, getPanel());
	}

	private void updateTitle() {
		JDialog dialog = getDialog();
		// Outside a dialog no title is set; in a dialog, 12 rows give TITLE followed by " (12)".
		if (dialog != null) {
			int rows = this.rows.getRowCount();
			dialog.setTitle(TITLE + " (" + rows +")");
		}
	}

	private void addRow(Problem row) {
		this.rows.add(row);
	}

	@Override
	public void loadState(ConfigElement context) {
		// Column widths are read from the same config element that saveState writes them to.
		ViewState.restoreColumnWidths(this.table, context);
	}

	@Override
	public void saveState(ConfigElement context) {
		ViewState.saveColumns(this.table, context);
	}

}
