package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import nl.gallafen.io.FileType;
import nl.gallafen.swing.ToggleAction;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.dialog.FileChooser;
import nl.gallafen.swing.chooser.FileChoosers;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.events.WagonListener;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.packet.Packet;
import nl.gallafen.train.swing.state.StatefulView;
import nl.gallafen.util.Environment;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Progress;
import nl.gallafen.common.config.ConfigElement;

public abstract class RouteControlPanel extends BasePanel implements Widget, StatefulView {

	public static RouteControlPanel create(Controller w) {
		return new LiveRoutePanel(w);
	}

	private final Controller train;
	private final WagonListener trainListener;
	private final ObjectList<Packet> selection;

	private boolean selecting;

	private FileChooser fileChooser;

	// Edit panel
	private final ToolbarPanel toolBar;
	private final JCheckBox filterDummies;
	private final JTextField filterField;

	private final Action clearAction;
	private final Action copyAction;
	private final Action saveAction;

	private final ToggleAction connectButton;
	private final ToggleAction pauseButton;
	private final ToggleAction startButton;
	
	// Status panel
	private final JLabel statusLabel;
	private final JProgressBar progressBar;

	/**
	 * Listening is switched on here and off in close; the listener is registered before listening
	 * starts so no packet is missed.
	 */
	public RouteControlPanel(Controller train) {
		super(new BorderLayout());

		// Set train
		this.train = train;

		// Set listener
		trainListener = new TrainListener(this);
		this.train.addTrainListener(trainListener);

		// Start listening
		this.train.setListening(true);

		// Init selection list
		selection = ObjectList.create();

		// Create tool bar actions
		clearAction = new ToolAction("edit.clear", "new", "new", this::clearEdit);
		copyAction = new ToolAction("edit.copy", "copy", "copy", this::onCopy);
		saveAction = new ToolAction("main.action.file.save", "save", "save", this::saveFile);

		// Create buttons
		connectButton = new ToggleAction("main.action.control.connect",
				"main.action.control.disconnect", "offline", "online", this::toggleConnection);

		pauseButton = new ToggleAction("main.action.control.pause", "main.action.control.continue",
				"pause", "continue", this::togglePause);

		startButton = new ToggleAction("route.start", "route.stop",
				"start", "forbid", this::toggleRoute);

		// Create controls
		filterDummies = new JCheckBox("Filter dummies");

		filterField = new JTextField(12);
		filterField.getDocument().addDocumentListener(new FilterListener(this));

		// Create toolbar
		toolBar = new ToolbarPanel(true, true);

		toolBar.addTopAction(clearAction);
		toolBar.addTopAction(copyAction);
		
		toolBar.addTopAction(saveAction);
		
		toolBar.addTopAction(connectButton);
		toolBar.addTopSeparator();

		toolBar.addTopAction(pauseButton);
		toolBar.addTopSeparator();
		
		toolBar.addTopAction(startButton);

		toolBar.addTopComponent(filterField);

		// Create status panel
		statusLabel = new JLabel();

		progressBar = new JProgressBar();
		progressBar.setVisible(false);

		// Build
		FormBuilder b = FormBuilder.horizontal(new JPanel());
		b.add(statusLabel);
		b.add(progressBar);
		b.add(filterDummies);

		// Add panels
		JPanel p = getContentPanel();
		p.add(toolBar.getComponent(), BorderLayout.NORTH);
		p.add(b.getPanel(), BorderLayout.SOUTH);

		// Update the starting state
		updateState(train.getConfig());
		
		// And refresh the control buttons etc.
		refreshControls();

		// Init status
		updateStatus();
	}

	@Override
	public void close() {
		// Remove listener
		train.removeTrainListener(trainListener);

		// Stop listening
		train.setListening(false);

		// Clear selection list
		selection.clear();
	}

	public final Controller getTrain() {
		return train;
	}

	/**
	 * Starting or stopping the route is the controller's listening flag; button state is synced
	 * separately by refreshControls.
	 */
	private void toggleRoute() {
		// Invert the current listening state
		boolean listening = !train.isListening();

		train.setListening(listening);
	}

	/**
	 * Stopping clears any buffered packets, so a paused capture is lost rather than flushed when
	 * listening ends.
	 */
	protected void refreshControls() {
		boolean spanning = train.isListening();

		// Sync buttons
		startButton.setSelected(spanning);

		pauseButton.setEnabled(spanning);

		// Reset selection on stop
		if (!spanning) {
			resetSelection();
		}
	}

	private void resetSelection() {
		// Clear selection list and reset state
		selection.clear();
		selecting = false;

		// Sync button
		pauseButton.setSelected(selecting);
	}

	private void toggleConnection() {
		if (train.getConfig().isActive()) {
			// Disconnect from the train
			TrainUtils.disconnect(train);

		} else {
			// Leave pause state and listen again
			prepareConnect();

			// Connect to the train
			TrainUtils.connect(train);
		}
	}
	
	/**
	 * Connecting always leaves pause without flushing; packets buffered so far stay in the list
	 * until the next reset or pause release.
	 */
	private void prepareConnect() {
	   // Leave pause state
   	selecting = false;
   	pauseButton.setSelected(false);
   	
   	train.setListening(true);
	}

	/**
	 * The pause button doubles as a capture toggle: entering pause starts buffering packets, and
	 * releasing it hands every buffered packet to addTrain in arrival order before the buffer is
	 * cleared.
	 */
	private void togglePause() {
		// True while paused
		if (selecting) {

			// Add selected packets to train definition
			selection.forEach(RouteControlPanel.this::addTrain);

			// Clear list
			selection.clear();

			// Leave selecting state
			selecting = false;

		} else {

			// Begin selecting state
			selecting = true;
		}

		// Sync button
		pauseButton.setSelected(selecting);
	}

	final void onFilterChanged() {
		filter(filterField.getText());
	}

	final void updateProgress(Progress p) {
		if (p.isValid() && !p.isComplete()) {
			progressBar.setValue(p.getPercent());
			progressBar.setToolTipText(p.getMessage());
			progressBar.setVisible(true);

		} else {
			progressBar.setVisible(false);
		}
	}

	final void updateStatus() {
		String stats = train.getStatistics().format();
		statusLabel.setText(stats);
	}

	/**
	 * A reset power state also clears the edit panel, selection and filter text.
	 */
	final void updateState(ControlAction p) {
		// Sync button
		connectButton.setSelected(p.isActive());

		// Clear on reset message
		if (p.isConnect()) {
			clearEdit();
		}
	}

	/**
	 * Dummy packets are dropped before buffering, so the filter also applies to packets captured
	 * while paused.
	 */
	final void addItem(Packet item) {
		// Check dummy filter
		if (filterDummies.isSelected() && item.getSource().isDummy()) {
			return;
		}

		// Wait for pause release
		if (selecting) {

			// Add packet to list
			selection.add(item);

		} else {

			// Pass packet to train
			addTrain(item);
		}
	}

	/**
	 * Clearing the filter text fires the filter listener, so filter("") runs before onClear.
	 */
	private void clearEdit() {
		// First reset the selection
		resetSelection();

		// Clear the filter
		filterField.setText("");

		// Clear the main panel
		onClear();
	}

	private void saveFile() {
		final JComponent comp = getComponent();
		
		// Get train from editor
		final Controller train = getTrain();
		
		// Get last selected file
		File file = fileChooser != null ? fileChooser.getSelectedFile() : null;
		
		// Check if a valid selection is provided
		if (file == null) {
			// The first save creates the chooser and picks a starting folder: the store's log
			// folder when the train has a context, else the home directory.
			if (fileChooser == null) {
				// Get editor session
				TrainContext editor = train.getContext();
				
				// Find proper suggestion based on editor context
				if (editor != null) {
					// Get formal store
					ProjectStore store = editor.getStore();
					
					// Use formal suggestion
					file = store.getFileFor(store.getFolder(FileType.LOG));
					
				} else {
					// Fall back to home
					file = Environment.getHomeDirectory();
				}
				
				// Create browser
				fileChooser = FileChoosers.create(comp);
				fileChooser.setTitle(DescriptionFormatter.format(train));
				
			} else {
				// Fall back to configured location
				file = fileChooser.getSelectedFile();
				
				// Use default location when not set
				if (file == null) {
					// Reached only when the chooser exists but has no selection; this path
					// requires the train to have a context.
					file = train.getContext().getStore().getFile();
				}
			}
		}
		
		// Inject default file name
		if (file.isDirectory()) {
			// Suggest a file in that directory
			fileChooser.setSelectedFile(new File(file, train.getName() + getExtension()));
		}
		
		// Ask for file name
		if (fileChooser.showSaveDialog(comp).isApproved()) {
			// Get from file selection
			file = fileChooser.getSelectedFile();
			
			// Perform the save operation
			if (file != null) {
				// Check for extension
				String fileName = file.getName();
				
				// Inject extension if file has no extension
				if (fileName.lastIndexOf('.') < 0) {
					saveTo(new File(file.getParent(), fileName + getExtension()));
				} else {
					saveTo(file);
				}
			}
		}
	}

	protected abstract void onClear();

	protected abstract void onCopy();

	protected abstract void saveTo(File file);

	protected abstract void addTrain(Packet item);

	protected abstract void filter(String pattern);
	
	protected abstract String getExtension();
	
	@Override
	public void attach(ConfigElement node) {
		toolBar.loadState(node);
	}

	@Override
	public void detach(ConfigElement node) {
		toolBar.saveState(node);
	}
}
