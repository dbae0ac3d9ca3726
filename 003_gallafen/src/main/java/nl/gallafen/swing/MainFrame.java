package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import nl.gallafen.swing.dialog.CloseableFrame;
import nl.gallafen.swing.frame.MessageHelper;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.status.StatusBar;
import nl.gallafen.util.Preconditions;
import nl.gallafen.util.Status;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

/**
 * Basis for the main frame; includes menu bar, toolbar panel and status bar.
 * 
 */
public abstract class MainFrame extends CloseableFrame implements StructureListener, DocumentWindow {
		
	private static final long serialVersionUID = -6511410442642623924L;
	
	/** The size of toolbar icons. */
	public static final int DEFAULT_ICON_SIZE = 24;
	/** The icon dimensions. */
	public static final Dimension DEFAULT_ICON_DIMENSION = new Dimension(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
	/** Counts the depth of busy state. Initial is zero. */
	private int busyCount;
	
	/** The status bar at the bottom of the frame. */
	private StatusBar statusBar;
	/** The content area. */
	private JPanel contentArea;
	/** Menu bar. */
	private final JMenuBar menuBar = new JMenuBar();
	
	/** Helper to show messages and questions. */
	private final MessageHelper helper;
	
	/**
	 * Toolbar manager. Is only accessible by subclasses to add actions or toolbar items.
	 */
	protected final ToolbarPanel toolbarPanel = new ToolbarPanel(true, true);
	
	/**
	 * Constructor.
	 *
	 * @param helper a helper to show messages or a question with OK or Cancel
	 * @param title a title for this frame
	 */
	public MainFrame(final MessageHelper helper, final String title) {
		super(null, title);
		
		// Counts nested beginBusy calls; the frame is idle only when the count is back to zero.
		this.busyCount = 0;
		this.helper = helper;
	}
	
	/**
	 * Create default status bar to span entire bottom.
	 *
	 * @return a status bar; never {@code null}
	 */
	protected StatusBar createStatusBar() {
		return StatusBar.create();
	}
	
	/**
	 * Initialize the main frame with a status bar, toolbar and menu bar.
	 */
	protected void initialize() {
		final JComponent contentPane = (JComponent)getContentPane();

		// The menu is built before the toolbar is placed, so menu items can bind to the toolbar
		// panel.
		initMenuBar(menuBar, toolbarPanel);
		setJMenuBar(menuBar);
		
		statusBar = createStatusBar();

		contentArea = new JPanel( new BorderLayout() ); // Center 
		contentArea.setBorder(null);

		contentPane.setLayout( new BorderLayout() );
		contentPane.add(toolbarPanel.getComponent(), BorderLayout.NORTH);
		contentPane.add(contentArea, BorderLayout.CENTER);
		contentPane.add(statusBar.getComponent(), BorderLayout.SOUTH);

		// Called last, once the content area is already in the layout.
		initContent(contentArea);
	}
	
	/**
	 * Define the menu bar.
	 * 
	 * @param menuBar a menu bar
	 * @param toolbarPanel to bind menu items to toolbar visibility
	 */
	protected abstract void initMenuBar(final JMenuBar menuBar, final ToolbarPanel toolbarPanel);
	
	/**
	 * Add the main application content area.
	 * @param target a target panel; never {@code null}.
	 */
	protected abstract void initContent(final JComponent target);
	
	/**
	 * This increases the busy count with one.
	 * <p>
	 * Must be used in try-finally construction together with {@link #endBusy()}.
	 */
	public final void beginBusy() {
		++busyCount;
	}
	
	/**
	 * This reduces the busy count with one.
	 * <p>
	 * Must be used in try-finally construction together with {@link #beginBusy()}.
	 */
	public final void endBusy() {
		// Extra calls to endBusy are ignored, so the count never goes negative.
		if (busyCount > 0) {
			--busyCount;
		}
	}
	
	/**
	 * Check whether we're in a busy state.
	 * 
	 * @return {@code true} if not currently busy
	 */
	public final boolean isIdle() {
		return busyCount == 0;
	}
	
	//
	//	Getters.
	//
	
	public final JComponent getContentArea() {
		return contentArea;
	}
	
	public final StatusBar getStatusBar () {
		return statusBar;
	}
	
	/**
	 * Update status information in 'status bar'.
	 *
	 * @param s the status
	 * @see #getStatusBar()
	 */
	public final void setStatus(final Status s) {
		// Throws NullPointerException if initialize() has not created the status bar yet.
		statusBar.setStatus(s);
	}
	
	/**
	 * Accelerators are accessible from all sub parts of the current frame (toolbar, menubar, etc.) and must be application-wide unique.
	 * <p>
	 * For this the input map {@link JComponent#WHEN_IN_FOCUSED_WINDOW} of {@link #getRootPane()} is used. 
	 * 
	 * @param action an action with both {@link Action#ACCELERATOR_KEY} and  {@link Action#NAME} defined
	 */
	public void registerAccelerator(final Action action) {
		final Object o = action.getValue(Action.ACCELERATOR_KEY);
		if (o instanceof KeyStroke) {
			final KeyStroke k = (KeyStroke)o;
			final JComponent rp = getRootPane();
			// The action object itself serves as the action map key, so two actions sharing a
			// keystroke replace each other and the last one wins.
			rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, action);
			rp.getActionMap().put(action, action);
		}
	}
	
	/**
	 * Return the top-left corner which centers a child of the given size on this frame.
	 * @param d a dimension
	 * @return a location; never {@code null}
	 */
	public Point getCenteredLocation(Dimension d) {
		Dimension size = getSize();
		Point loc = getLocation();
		// A child taller than the frame is centered as if the frame were twice the child's height.
		// Example: frame 300 high, child 400 gives y offset (800 - 400) / 2 = 200.
		if (size.height < d.height) {
			size.height = 2 * d.height;
		}
		loc.x += (size.width - d.width) / 2;
		loc.y += (size.height - d.height) / 2;
		return loc;
	}
	
	/**
	 * Invites the user to acknowledge a message.
	 *
	 * @param message to display
	 */
	public void showMessage(final String message) {
		helper.showMessage(this, message);
	}
	
	/**
	 * Shows a temporary message which doesn't require user interaction.
	 * 
	 * @param message a message
	 */
	public void showInfo(final String message) {
		helper.showInfo(this, message);
	}
	
	/**
	 * Shows an error message.
	 * 
	 * @param message the error
	 */
	public void showError(final String message) {
		helper.showError(this, message);
	}
	
	/**
	 * Asks a question.<p>
	 * The possible answers are OK and CANCEL.
	 * 
	 * @param message a question to be asked
	 * @param useCancel whether to include a CANCEL option
	 * @return the decision
	 */
	public int askChoice(final String message, final boolean useCancel) {
		return helper.askChoice(this, message, useCancel);
	}
	
	@Override
	public void childAdded(final Node mainFrameNode) {
		// If no stored window state could be applied, the frame falls back to its packed size,
		// centered on the screen.
		if (!ComponentState.restoreWindowState(this, mainFrameNode)) {
			pack();
			ScreenBounds.centerOnScreen(this);
		}
		
		if (mainFrameNode != null) {
			// Here false is passed, on save true: on restore the "toolbar" child node is looked up
			// but not created.
			ComponentState.restoreVisibility(toolbarPanel.getComponent(), mainFrameNode.findOrCreate("toolbar", false)); //$NON-NLS-1$
			
			toolbarPanel.childAdded(mainFrameNode);
		}
	}
	
	@Override
	public void childRemoved(final Node mainFrameNode) {
		Preconditions.checkNotNull(mainFrameNode, "mainFrameNode"); //$NON-NLS-1$
		
		ComponentState.saveWindowState(this, mainFrameNode);
		ComponentState.saveVisibility(toolbarPanel.getComponent(), mainFrameNode.findOrCreate("toolbar", true)); //$NON-NLS-1$
		toolbarPanel.childRemoved(mainFrameNode);
	}

}
