/*
 * Shows a track board in a scroll pane and, on request, a quarter-scale overview of the same
 * board, either docked beside it in a split pane or in a separate dialog. setOverviewSide is the
 * single switch for that layout: an undefined side removes the overview, the split pane and the
 * dialog, the four compass indices dock the overview, and any other defined side opens the dialog.
 * overviewTrack and overviewScroll exist together only while an overview is shown, splitPane only
 * while it is docked, and overviewFrame only while the dialog is open. A popup controller is
 * attached to each scroll pane and view the panel adds, and dispose detaches them again.
 * readConfig and writeConfig keep zoom, rendering flags, scroll position, side, divider and dialog
 * bounds in a ConfigElement.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.dialog2.BaseDialog;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomListener;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.dispatch.InteractionHandler;
import nl.gallafen.train.swing.dispatch.TrackView;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.dnd.RouteDropTarget;
import nl.gallafen.train.swing.render.Direction;
import nl.gallafen.train.swing.render.LayoutListener;
import nl.gallafen.train.swing.render.TrackLayout;

public class DiagramPanel extends FormPanel implements Configurable {

	/**
	 * Side a caller can pass to setOverviewSide; the panel itself starts with NONE, not with this
	 * value.
	 */
	public static final Direction DEFAULT_SIDE = Direction.SOUTH_EAST;

	private final SwitchboardPanel trackView;
	private final JScrollPane trackScroll;

	/**
	 * Quarter-scale view of the same board; null while no overview is shown, which is what
	 * hasOverview reports.
	 */
	private SwitchboardPanel overviewTrack;

	private Direction overviewSide;
	private JScrollPane overviewScroll;
	/**
	 * Overview dialog; non-null only while it is open, and then splitPane is null because
	 * showOverviewWindow removes the split pane first.
	 */
	private BaseDialog overviewFrame;
	private JSplitPane splitPane;
	/**
	 * The "window" child of the last node read or written; null until readConfig or writeConfig
	 * runs, and hideOverviewWindow skips hideNode while it is null.
	 */
	private ConfigElement windowBounds;

	private final OptionsMenu controller;

	/**
	 * Added to overviewScroll when createOverview builds it and removed again in
	 * clearOverviewViews.
	 */
	private final ComponentListener overviewResizeListener;

	/**
	 * Registered on whichever board the main view holds; setModel moves it to the new board and
	 * dispose removes it.
	 */
	private final LayoutListener modelListener;

	/**
	 * Created last in the constructor from the main view and the layout; detached in dispose.
	 */
	private final RouteDropTarget overviewPresenter;

	public DiagramPanel(Layout layout, boolean grid, SwitchboardLook scheme,
			TrainListener presenter) {
		// Starts the main view at scale 1.0.
		this(layout, 1.0, grid, scheme, presenter);
	}

	public DiagramPanel(Layout layout, double zoom, boolean grid,
			SwitchboardLook scheme, TrainListener presenter) {
		super(new BorderLayout());
		this.overviewSide = Direction.NONE;
		// Handler and view refer to each other, so the view is built with the handler and then
		// handed back to it through setPanel.
		InteractionHandler handler = new InteractionHandler(presenter);
		this.trackView = new SwitchboardPanel(zoom, grid, false, handler);
		handler.setPanel(this.trackView);
		this.trackScroll = new JScrollPane(this.trackView);
		this.controller = new OptionsMenu(this, this.trackView);
		this.overviewResizeListener = new ResizeListener4(this);
		this.modelListener = new ForwardingListener(this);
		// Runs before any overview exists, so only the main view and its viewport take the scheme
		// here.
		applyStyle(scheme);
		this.trackView.getBoard().addListener(this.modelListener);
		// Puts the main scroll pane in the Center and attaches the popup controller to it; only
		// setOverviewSide adds an overview later.
		addTrackScroll();
		this.overviewPresenter = RouteDropTarget.create(this.trackView, layout);
	}

	/**
	 * Each viewport gets the scheme colour so the empty space around the board matches it;
	 * overviewScroll exists whenever overviewTrack does, so one null check covers both.
	 */
	void applyStyle(SwitchboardLook scheme) {
		Color c = scheme.getColor();
		this.trackView.setLook(scheme);
		this.trackScroll.getViewport().setBackground(c);
		if (this.overviewTrack != null) {
			this.overviewTrack.setLook(scheme);
			this.overviewScroll.getViewport().setBackground(c);
		}
	}

	/**
	 * Does nothing unless the dialog is open; a docked overview has no title.
	 */
	void setOverviewTitle(String title) {
		if (this.overviewFrame != null) {
			this.overviewFrame.setTitle(Messages
					.get("switchboard.overview", title));
		}
	}

	/**
	 * Closes the dialog before its scroll pane is dropped, then takes the listeners off the model
	 * and the components, and disposes the main view last.
	 */
	public void dispose() {
		if (this.overviewFrame != null) {
			this.overviewFrame.setVisible(false);
			this.overviewFrame.dispose();
			this.overviewFrame = null;
		}
		clearOverviewViews();
		getModel().removeListener(this.modelListener);
		this.controller.detachFrom(this.trackScroll);
		this.controller.detachView();
		this.overviewPresenter.detach();
		this.trackView.dispose();
	}

	protected void addTrackScroll() {
		this.controller.attachTo(this.trackScroll);
		this.panel.add(this.trackScroll, "Center");
	}

	void setZoom(ZoomLevel level) {
		this.trackView.setZoom(level);
	}

	public String getModelName() {
		return getModel().getName();
	}

	public boolean isAntiAlias() {
		return this.trackView.isAntiAlias();
	}

	public void setAntiAlias(boolean anti) {
		this.trackView.setAntiAlias(anti);
	}

	public boolean isInterpolated() {
		return this.trackView.isInterpolated();
	}

	public void setInterpolated(boolean interpolated) {
		this.trackView.setInterpolated(interpolated);
	}

	public void setGridVisible(boolean grid) {
		this.trackView.setCompact(grid);
	}

	public boolean isGridVisible() {
		return this.trackView.isCompact();
	}

	public TrackLayout getModel() {
		return this.trackView.getBoard();
	}

	/**
	 * The same instance returns at once, so the listener is never registered twice; a null model
	 * clears both views and registers nothing, while a non-null one also renames the dialog.
	 */
	public void setModel(TrackLayout newModel) {
		TrackLayout oldModel = getModel();
		if (oldModel == newModel) {
			return;
		}
		if (oldModel != null) {
			oldModel.removeListener(this.modelListener);
		}
		this.trackView.setBoard(newModel);
		if (this.overviewTrack != null) {
			this.overviewTrack.setBoard(newModel);
		}
		if (newModel != null) {
			setOverviewTitle(newModel.getName());
			newModel.addListener(this.modelListener);
		}
	}

	/**
	 * Queues a RefreshRunnable on the Swing event thread, so it runs only after the current event
	 * has finished.
	 */
	public void showOverviewLater() {
		SwingUtilities.invokeLater(new RefreshRunnable(this));
	}

	public void setTrackHandler(ZoomListener listener) {
		this.trackView.setZoomListener(listener);
	}

	public SwitchboardPanel getTrackView() {
		return this.trackView;
	}

	public boolean hasOverview() {
		return this.overviewTrack != null;
	}

	public Direction getOverviewSide() {
		return this.overviewSide;
	}

	public void setOverviewSide(Direction side) {
		// Stored before the layout change; if opening the dialog fails, resetOverviewSide then
		// replaces it with NONE.
		this.overviewSide = (side == null) ? Direction.NONE : side;
		// A null or undefined side first takes both scroll panes out of the split pane, then drops
		// the overview views, puts trackScroll back in the Center and closes the dialog.
		if ((side == null) || (!side.isDefined())) {
			detachSplitComponents();
			clearOverviewViews();
			removeSplitPane();
			hideOverviewWindow();
		} else {
			// An existing overview is reused; it is only taken out of the split pane so that the
			// case below can put it back in a new position.
			if (this.overviewTrack == null) {
				createOverview();
			} else {
				detachSplitComponents();
			}
			// The overview always gets 30% of any extra space: for NORTH and WEST it comes first
			// and the 0.3 weight is its own, for SOUTH and EAST it comes second and 0.7 goes to
			// the main view. Growing the panel by 100 pixels thus adds 30 to the overview in every
			// docked case.
			switch (side.getIndex()) {
			case Direction.NORTH_INDEX:
				setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
				this.splitPane.setResizeWeight(0.3D);
				this.splitPane.setTopComponent(this.overviewScroll);
				this.splitPane.setBottomComponent(this.trackScroll);
				break;
			case Direction.WEST_INDEX:
				setSplitOrientation(JSplitPane.HORIZONTAL_SPLIT);
				this.splitPane.setResizeWeight(0.3D);
				this.splitPane.setLeftComponent(this.overviewScroll);
				this.splitPane.setRightComponent(this.trackScroll);
				break;
			case Direction.SOUTH_INDEX:
				setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
				this.splitPane.setResizeWeight(0.7D);
				this.splitPane.setTopComponent(this.trackScroll);
				this.splitPane.setBottomComponent(this.overviewScroll);
				break;
			case Direction.EAST_INDEX:
				setSplitOrientation(JSplitPane.HORIZONTAL_SPLIT);
				this.splitPane.setResizeWeight(0.7D);
				this.splitPane.setLeftComponent(this.trackScroll);
				this.splitPane.setRightComponent(this.overviewScroll);
				break;
			// Any other defined side goes to the dialog, and showOverviewWindow removes the split
			// pane.
			default:
				showOverviewWindow();
			}
		}
		// Components were swapped in or out, so the panel has to lay them out again.
		this.panel.revalidate();
	}

	private void createOverview() {
		// The overview takes the main view's current look and board, so both show the same layout
		// in the same colours.
		SwitchboardLook scheme = this.trackView.getLook();

		TrackView tracker = new TrackView();
		this.overviewTrack = new SwitchboardPanel(0.25D, false, false,
				this.trackView.getBoard(), tracker);
		this.overviewTrack.setLocked(false);
		this.overviewTrack.setLook(scheme);
		// The popup controller goes on both the overview and its scroll pane, so the menu opens
		// from either.
		this.controller.attachTo(this.overviewTrack);
		// The tracker links the main view as canvas and the overview as surface.
		tracker.setCanvas(this.trackView);
		tracker.setSurface(this.overviewTrack);

		// No scrollbars on either axis: the overview's viewport only clips.
		this.overviewScroll = new JScrollPane(this.overviewTrack, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.overviewScroll.getViewport().setBackground(scheme.getColor());
		this.controller.attachTo(this.overviewScroll);
		this.overviewScroll.addComponentListener(this.overviewResizeListener);
	}

	private void showOverviewWindow() {
		removeSplitPane();
		// An open dialog already shows the overview, so it is kept for the new dialog side; a
		// disposed one would run UpdateRunnable once closed and reset the side to NONE.
		if (this.overviewFrame != null) {
			return;
		}

		// Titled with the current model name; setOverviewTitle keeps it current after setModel.
		String title = Messages.get("switchboard.overview", getModelName());
		this.overviewFrame = BaseDialog.create(getComponent(), title,
				new UpdateRunnable(this));
		// A null dialog from BaseDialog.create resets the side to NONE, which removes the overview
		// views again.
		if (this.overviewFrame == null) {
			resetOverviewSide();
			return;
		}
		this.overviewFrame.setContent(this.overviewScroll);
		this.overviewFrame.installFitAction();

		// Bounds are applied from windowBounds before the dialog becomes visible.
		this.overviewFrame.showNode(this.windowBounds);
		this.overviewFrame.setVisible(true);
	}

	void resetOverviewSide() {
		setOverviewSide(Direction.NONE);
	}

	/**
	 * Does not take the scroll pane out of the split pane; callers run detachSplitComponents
	 * first.
	 */
	private void clearOverviewViews() {
		if (this.overviewScroll != null) {
			this.controller.detachFrom(this.overviewScroll);
			this.overviewScroll.removeComponentListener(this.overviewResizeListener);
			this.overviewScroll = null;
		}
		if (this.overviewTrack != null) {
			this.controller.detachFrom(this.overviewTrack);
			this.overviewTrack = null;
		}
	}

	/**
	 * Reverses setSplitOrientation: the split pane leaves the Center and trackScroll takes it
	 * back; nothing happens when the overview is not docked.
	 */
	private void removeSplitPane() {
		if (this.splitPane != null) {
			this.panel.remove(this.splitPane);
			this.splitPane = null;

			this.panel.add(this.trackScroll, "Center");
		}
	}

	/**
	 * Passes windowBounds to hideNode only when a config node is known, then hides and disposes
	 * the dialog; the null field makes the next showOverviewWindow build a new one.
	 */
	private void hideOverviewWindow() {
		if (this.overviewFrame != null) {
			if (this.windowBounds != null) {
				this.overviewFrame.hideNode(this.windowBounds);
			}
			this.overviewFrame.setVisible(false);
			this.overviewFrame.dispose();
			this.overviewFrame = null;
		}
	}

	/**
	 * Takes both scroll panes out so they can be added again in another arrangement; the split
	 * pane itself stays in the panel.
	 */
	private void detachSplitComponents() {
		if (this.splitPane != null) {
			this.splitPane.remove(this.overviewScroll);
			this.splitPane.remove(this.trackScroll);
		}
	}

	/**
	 * Closes the dialog first, because overviewScroll is about to move into the split pane and a
	 * component sits in one container only. The first docked call creates the split pane and swaps
	 * it for trackScroll in the Center; later calls only change the orientation.
	 */
	private void setSplitOrientation(int orientation) {
		hideOverviewWindow();
		if (this.splitPane != null) {
			this.splitPane.setOrientation(orientation);
		} else {
			this.splitPane = new JSplitPane(orientation);
			this.splitPane.setContinuousLayout(true);

			this.panel.remove(this.trackScroll);
			this.panel.add(this.splitPane, "Center");
		}
	}

	/**
	 * Does nothing while no overview is shown.
	 */
	void refreshOverview() {
		if (this.overviewTrack != null) {
			this.overviewTrack.refresh();
		}
	}

	/**
	 * A null node is ignored, and each value falls back to the view's current setting, so a
	 * missing key leaves that setting unchanged.
	 */
	public void readConfig(ConfigElement node) {
		if (node == null) {
			return;
		}
		double zoom = node.getDouble("scale", this.trackView.getScale());
		boolean antiAlias = node.getBoolean("anti-alias", this.trackView.isAntiAlias());
		boolean interpolated = node.getBoolean("interpolated",
				this.trackView.isInterpolated());
		boolean compact = node.getBoolean("grid", this.trackView.isCompact());

		this.trackView.setScale(zoom);
		this.trackView.setAntiAlias(antiAlias);
		this.trackView.setInterpolated(interpolated);
		this.trackView.setCompact(compact);

		// Set before setOverviewSide, so a dialog opened by the side read below already has a
		// bounds node.
		this.windowBounds = node.getChild("window", true);

		ViewState.restoreScroll(this.trackScroll, node);

		String key = "overview.side";
		String sideKey = node.getString(key, null);
		// A missing key reads as null here and goes to Direction.parse with NONE as the fallback.
		Direction side = Direction.parse(sideKey, Direction.NONE);
		setOverviewSide(side);
		// The divider can only be restored after setOverviewSide, because the split pane exists
		// only for a docked side.
		if (this.splitPane != null) {
			ViewState.restoreDivider(this.splitPane, node);
		}
	}

	public void writeConfig(ConfigElement node) {
		// The node must not be null.
		Preconditions.checkNotNull("node", node);

		node.putDouble("scale", this.trackView.getScale());
		node.putBoolean("anti-alias", this.trackView.isAntiAlias());
		node.putBoolean("interpolated", this.trackView.isInterpolated());
		node.putBoolean("grid", this.trackView.isCompact());

		ViewState.saveScroll(this.trackScroll, node);

		// The written node's "window" child becomes windowBounds, so a later hide or show uses it.
		this.windowBounds = node.getChild("window", true);
		// Stores the side under "overview.side"; the else branch removes the whole "overview" node,
		// the side with it.
		if (this.overviewSide.isDefined()) {
			String key = "overview.side";
			node.putString(key, this.overviewSide.getName());
		} else {
			node.remove("overview");
		}

		// The divider key is removed when nothing is docked, so the next read finds no divider
		// position.
		if (this.splitPane != null) {
			ViewState.saveDivider(this.splitPane, node);
		} else {
			node.remove("divider.location");
		}

		// Dialog bounds are written only while the dialog is open.
		if (this.overviewFrame != null) {
			ViewState.saveWindow(this.overviewFrame, this.windowBounds);
		}
	}

}
