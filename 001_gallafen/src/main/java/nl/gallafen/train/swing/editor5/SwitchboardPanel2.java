/*
 * Hosts a control-mode switchboard view in a scroll pane and can add a smaller, non-editable
 * overview of the same model. The overview sits in a split pane on one of four sides or in a
 * separate dialog. setOverviewSide drives every layout change: it creates or reuses the overview,
 * builds, refills or removes the split pane, and opens or closes the dialog. A
 * SwitchboardPopupMenu installed on the view, its scroll pane and the overview supplies the menu
 * choices, which only take effect while isActive holds. restoreState and storeState keep scale,
 * rendering flags, overview side and split or dialog geometry in a ConfigElement.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.swing.dialog.ManagedDialog;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.zoom.ZoomChangeListener;
import nl.gallafen.train.core.Accessories;
import nl.gallafen.train.core.LayoutContext;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.core.SwitchboardId;
import nl.gallafen.train.core.board.InteractionMode;
import nl.gallafen.train.core.board.PartView;
import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.core.board.SwitchboardModelListener;
import nl.gallafen.train.core.board.ViewFactory;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.handler.SwitchboardHandler;
import nl.gallafen.train.swing.scroll.ControlHandler;
import nl.gallafen.train.swing.scroll.DefaultPartView;
import nl.gallafen.train.swing.scroll.SwitchboardView;
import nl.gallafen.train.swing.scroll.ViewportNavigator;
import nl.gallafen.train.swing.sync.ViewSynchronizer;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Preconditions;
import nl.gallafen.util.Token;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class SwitchboardPanel2
        extends FormPanel implements Configurable {

    /**
     * Direction value that means the overview lives in a separate dialog rather than the split pane;
     * the popup menu and window-close handling both compare against it.
     */
    public static final Direction WINDOW_SIDE = Direction.SOUTH_EAST;
    private final SwitchboardView switchboard;
    private final JScrollPane switchboardScrollPane;
    /**
     * Current overview placement. NONE means no overview, NORTH, WEST, SOUTH and EAST place it in
     * splitPane, and any other set value puts it in the dialog.
     */
    private Direction overviewSide;
    /**
     * overview and overviewScrollPane are created together in createOverview and cleared together
     * in removeOverview; both are null while no overview exists.
     */
    private SwitchboardView overview;
    private JScrollPane overviewScrollPane;
    private ManagedDialog overviewWindow;
    /**
     * Present only while the overview sits beside the view. While it is null,
     * switchboardScrollPane sits directly in the content panel's CENTER.
     */
    private JSplitPane splitPane;
    private Token settings;
    /**
     * Child node "window" of the last node passed to restoreState or storeState. The dialog loads
     * its state from it and saves into it. It stays null until one of those two methods runs.
     */
    private ConfigElement windowState;
    private final ViewFactory componentFactory;
    private final SwitchboardPopupMenu popupMenu;
    private final ItemMenuBuilder menuProvider;
    private final ComponentListener overviewResizeListener;
    private final SwitchboardModelListener switchboardListener;
    private final ViewSynchronizer overviewSynchronizer;
    /**
     * Nesting count of beginUpdate and endUpdate. While it is above zero, isActive is false, so
     * menu selections set by the panel are not taken as user choices.
     */
    private int updateDepth;

    public SwitchboardPanel2(final SwitchboardId key, final LayoutContext board, final Accessories accessories,
            final ItemMenuBuilder menuProvider, final SwitchboardHandler handler) {
        super(new BorderLayout());
        // Starts with no overview; restoreState may pick a side later.
        overviewSide = Direction.NONE;
        // Every model the panel builds uses this factory, including those made in setSwitchboard.
        this.componentFactory = model -> new DefaultPartView(model, board.getHost());
        this.switchboard = new SwitchboardView(1d, true, InteractionMode.CONTROL,
                new SwitchboardModel(key, componentFactory));
        this.switchboard.setHandler(new ControlHandler(switchboard, accessories, handler));
        this.switchboard.setTheme(board.getTheme());

        switchboardScrollPane = new JScrollPane(switchboard);
        switchboardScrollPane.getViewport().setBackground(
                switchboard.getBackground());
        // On each resize of the scroll pane the view runs updateLayout again.
        switchboardScrollPane.addComponentListener(
                new SwitchboardResizeListener(this));

        getContentPanel().add(switchboardScrollPane, BorderLayout.CENTER);
        popupMenu = new SwitchboardPopupMenu(this, switchboard);
        popupMenu.install(switchboardScrollPane);
        overviewResizeListener = new OverviewResizeListener(this);

        switchboardListener = new SwitchboardListener(this);
        // The listener stays with whichever model is shown; setSwitchboard moves it and
        // closeOverview removes it.
        switchboard.getModel().addListener(switchboardListener);
        this.menuProvider = menuProvider;
        // The returned handle is kept so that closeOverview can detach it.
        this.overviewSynchronizer = ViewSynchronizer.attach(switchboard);
        this.settings = board.getSettings();
        // The context's settings are applied at once, so grid and fit-to-window are in effect from
        // the start.
        applySettings();
    }

    public SwitchboardView getSwitchboard() {
        return switchboard;
    }

    /**
     * Tells whether the panel is shown on screen and not between beginUpdate and endUpdate, so
     * that its menu choices apply.
     */
    public boolean isActive() {
        return updateDepth == 0 && getPanel().isShowing();
    }

    /**
     * The changes of the menu choices until the matching endUpdate are made by the panel, not by
     * the user.
     */
    void beginUpdate() {
        updateDepth++;
    }

    void endUpdate() {
        updateDepth--;
    }

    public ItemMenuBuilder getMenuProvider() {
        return menuProvider;
    }

    public void applyTheme(Theme theme) {
        switchboard.setTheme(theme);
        switchboardScrollPane.getViewport().setBackground(
                switchboard.getBackground());
        if (overview != null) {
            overview.setTheme(theme);
            overviewScrollPane.getViewport()
                    .setBackground(overview.getBackground());
        }
    }

    public void setSettings(Token settings) {
        // Equal tokens are skipped, so repeated calls do not trigger another layout pass.
        if (!this.settings.equals(settings)) {
            this.settings = settings;
            applySettings();
        }
    }

    private void applySettings() {
        switchboard.setShowGrid(settings.contains(ZoomSetting.GRID));
        switchboard.setFitToWindow(settings.contains(ZoomSetting.FIT));
        switchboard.updateLayout();
    }

    void updateTitle(String newTitle) {
        // With no dialog open the new title is not kept; showOverviewWindow builds it again from
        // getSwitchboardName.
        if (overviewWindow != null) {
            overviewWindow.setTitle(Messages.getFormatted(
                    "switchboard.overview", newTitle));
        }
    }

    /**
     * Tears down far more than the overview. It closes the dialog without saving its state, unlike
     * hideOverviewWindow. It also unhooks the model listener, uninstalls and disposes the popup
     * menu, detaches the synchronizer and releases the view.
     */
    public void closeOverview() {
        if (overviewWindow != null) {
            overviewWindow.setVisible(false);
            overviewWindow.dispose();
            overviewWindow = null;
        }
        SwitchboardModel model = switchboard.getModel();
        if (model != null) {
            model.removeListener(switchboardListener);
        }
        popupMenu.uninstall(switchboardScrollPane);
        popupMenu.dispose();
        overviewSynchronizer.detach();
        switchboard.release();
    }

    public String getSwitchboardName() {
        SwitchboardModel model = switchboard.getModel();
        return model != null ? model.getName() : null;
    }

    public boolean isAntiAlias() {
        return switchboard.isAntiAlias();
    }

    public void setAntiAlias(boolean antiAlias) {
        switchboard.setAntiAlias(antiAlias);
    }

    public boolean isInterpolated() {
        return switchboard.isInterpolated();
    }

    public void setInterpolated(boolean interpolated) {
        switchboard.setInterpolated(interpolated);
    }

    /**
     * Swaps in a fresh model for key. The rename listener moves from the old model to the new one,
     * so only the shown model updates the title. The dialog title follows the new name, and an
     * existing overview is pointed at the same model.
     */
    public void setSwitchboard(SwitchboardId key) {
        SwitchboardModel oldModel = switchboard.getModel();
        if (oldModel != null) {
            oldModel.removeListener(switchboardListener);
        }
        SwitchboardModel model = new SwitchboardModel(key, componentFactory);
        switchboard.setModel(model);
        model.addListener(switchboardListener);
        updateTitle(model.getName());
        if (overview != null) {
            overview.setModel(model);
        }
        // Settings are applied again after the swap, so grid and fit-to-window also hold for the
        // new model.
        applySettings();
    }

    public boolean isShowGrid() {
        return switchboard.isShowGrid();
    }

    public void setShowGrid(boolean showGrid) {
        switchboard.setShowGrid(showGrid);
    }

    public SwitchboardView getSwitchboardView() {
        return switchboard;
    }

    public void setLayoutHandler(ZoomChangeListener layoutHandler) {
        switchboard.setZoomListener(layoutHandler);
    }

    public boolean hasOverview() {
        return (overview != null);
    }

    public Direction getOverviewSide() {
        return overviewSide;
    }

    public void setOverviewSide(Direction side) {
        if (overviewSide == side) {
            return;
        }
        // The side is recorded before any layout work. A close callback arriving during
        // hideOverviewWindow therefore already sees the new side, and onWindowClosed does nothing.
        overviewSide = side;
        // For a set side, any dialog closes first. Then either a new overview is created, or the
        // existing panes are pulled out of the split pane so the switch can put them into new
        // slots.
        if (side.isSet()) {
            hideOverviewWindow();
            if (overview == null) {
                createOverview();
            } else {
                detachOverviewComponents();
            }
            switch (side) {
            case NORTH:
                setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
                // The resize weight is the share of extra space given to the top or left
                // component. With 0.3 and the overview on top or left, the main view gets 70% of
                // any growth. With 0.7 and the overview bottom or right, the main view gets 70%
                // too.
                splitPane.setResizeWeight(0.3);
                splitPane.setTopComponent(overviewScrollPane);
                splitPane.setBottomComponent(switchboardScrollPane);
                break;
            case WEST:
                setSplitOrientation(JSplitPane.HORIZONTAL_SPLIT);
                splitPane.setResizeWeight(0.3);
                splitPane.setLeftComponent(overviewScrollPane);
                splitPane.setRightComponent(switchboardScrollPane);
                break;
            case SOUTH:
                setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
                splitPane.setResizeWeight(0.7);
                splitPane.setTopComponent(switchboardScrollPane);
                splitPane.setBottomComponent(overviewScrollPane);
                break;
            case EAST:
                setSplitOrientation(JSplitPane.HORIZONTAL_SPLIT);
                splitPane.setResizeWeight(0.7);
                splitPane.setLeftComponent(switchboardScrollPane);
                splitPane.setRightComponent(overviewScrollPane);
                break;
            // Every other set Direction, including WINDOW_SIDE, ends up here.
            default: // overview in its own window
                showOverviewWindow();
                break;
            }
        } else {
            // Order matters here. The panes leave the split pane, the overview is dropped, and
            // removeSplitPane puts the main scroll pane back into the content panel. Finally the
            // dialog is closed with its state saved.
            detachOverviewComponents();
            removeOverview();
            removeSplitPane();
            hideOverviewWindow();
        }
        refresh();
    }

    private void createOverview() {
        // Shares the main view's model at scale 0.25, so it draws the same board smaller until a
        // resize makes onOverviewResized zoom it to fit.
        overview = new SwitchboardView(0.25d, false, InteractionMode.CONTROL,
                switchboard.getModel());
        overview.setEditable(false);
        // Input on the overview goes to a ViewportNavigator, which is also given the main view.
        overview.setHandler(new ViewportNavigator(switchboard, overview));
        // The popup is installed on both the overview and its scroll pane, matching the two
        // uninstall calls in removeOverview.
        popupMenu.install(overview);
        overviewScrollPane = new JScrollPane(overview,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Uses the main view's background; applyTheme later sets it from the overview's own
        // background.
        overviewScrollPane.getViewport().setBackground(
                switchboard.getBackground());
        popupMenu.install(overviewScrollPane);
        overviewScrollPane.addComponentListener(overviewResizeListener);
    }

    private void showOverviewWindow() {
        // The split pane goes first, so the main scroll pane is back in the content panel before
        // overviewScrollPane moves into the dialog.
        removeSplitPane();
        String title = Messages.getFormatted("switchboard.overview",
                getSwitchboardName());
        overviewWindow = ManagedDialog.create(getComponent(),
                title, this::onWindowClosed);
        // If the dialog cannot be created, onWindowClosed is called as if the user had closed it.
        // It resets the side to NONE only when the side is WINDOW_SIDE, and the outer
        // setOverviewSide then goes on to its refresh.
        if (overviewWindow == null) {
            onWindowClosed();
            return;
        }
        overviewWindow.setContent(overviewScrollPane);
        overviewWindow.initActions();
        // windowState is still null here if neither restoreState nor storeState has run; it is
        // passed on as is.
        overviewWindow.loadState(windowState);
        overviewWindow.setVisible(true);
    }

    void onWindowClosed() {
        // Only the dialog placement reacts. If the side has already moved on, for example to
        // NORTH, a late close callback leaves the layout alone.
        if (overviewSide == WINDOW_SIDE) {
            setOverviewSide(Direction.NONE);
        }
    }

    private void removeOverview() {
        // Undoes createOverview: the popup and the resize listener come off the scroll pane, then
        // the popup comes off the view.
        if (overviewScrollPane != null) {
            popupMenu.uninstall(overviewScrollPane);
            overviewScrollPane.removeComponentListener(overviewResizeListener);
            overviewScrollPane = null;
        }
        if (overview != null) {
            popupMenu.uninstall(overview);
            overview = null;
        }
    }

    private void removeSplitPane() {
        if (splitPane != null) {
            JPanel panel = getContentPanel();
            panel.remove(splitPane);
            splitPane = null;
            // setSplitOrientation took the main scroll pane out of the panel, so it is re-added in
            // CENTER to be visible again.
            panel.add(switchboardScrollPane, BorderLayout.CENTER);
        }
    }

    private void hideOverviewWindow() {
        if (overviewWindow != null) {
            // The dialog's state is saved only once windowState exists, that is after restoreState
            // or storeState has run.
            if (windowState != null) {
                overviewWindow.saveState(windowState);
            }
            overviewWindow.setVisible(false);
            overviewWindow.dispose();
            overviewWindow = null;
        }
    }

    private void detachOverviewComponents() {
        if (splitPane != null) {
            // Both panes are removed, so that they can be placed again or so that removeSplitPane
            // can give switchboardScrollPane back to the content panel.
            splitPane.remove(overviewScrollPane);
            splitPane.remove(switchboardScrollPane);
        }
    }

    private void setSplitOrientation(int orientation) {
        // A component has only one parent, so any dialog holding overviewScrollPane is closed
        // before the split pane is used.
        hideOverviewWindow();
        if (splitPane != null) {
            splitPane.setOrientation(orientation);
        } else {
            JPanel panel = getContentPanel();
            splitPane = new JSplitPane(orientation);
            splitPane.setContinuousLayout(true);
            panel.remove(switchboardScrollPane);
            panel.add(splitPane, BorderLayout.CENTER);
        }
    }

    void onOverviewResized() {
        if (overview != null) {
            overview.zoomToFit();
        }
    }

    @Override
    public void restoreState(ConfigElement node) {
        // A null node leaves every setting unchanged.
        if (node != null) {
            // Each missing key falls back to the view's current value, so a partial node changes
            // only what it holds.
            double zoom = node.getDouble("scale", switchboard.getScale());
            boolean antiAlias = node.getBoolean("anti-alias", switchboard.isAntiAlias());
            boolean interpolated =
                    node.getBoolean("interpolated", switchboard.isInterpolated());
            boolean showGrid = node.getBoolean("grid", switchboard.isShowGrid());
            switchboard.setScale(zoom);
            switchboard.setAntiAlias(antiAlias);
            switchboard.setInterpolated(interpolated);
            switchboard.setShowGrid(showGrid);
            // Must be set before setOverviewSide below, because a dialog opened there loads its
            // state from this node.
            windowState = node.getChild("window", true);
            ComponentState.restore(switchboardScrollPane, node);
            // The split pane exists only once the side has been applied, so its divider is
            // restored right after this call.
            setOverviewSide(Direction.parse(node.getString("overview.side", (String) null),
                    Direction.NONE));
            if (splitPane != null) {
                ComponentState.restore(splitPane, node);
            }
        }
    }

    @Override
    public void storeState(ConfigElement node) {
        // Unlike restoreState, which ignores a null node, this rejects one.
        Preconditions.checkNotNull(node, "node");
        node.putDouble("scale", switchboard.getScale());
        node.putBoolean("anti-alias", switchboard.isAntiAlias());
        node.putBoolean("interpolated", switchboard.isInterpolated());
        node.putBoolean("grid", switchboard.isShowGrid());
        ComponentState.store(switchboardScrollPane, node);
        // The same child node is kept for the dialog, so a later hideOverviewWindow saves into it.
        windowState = node.getChild("window", true);
        // The side is written by its label, which restoreState parses back with NONE as the
        // fallback.
        if (overviewSide.isSet()) {
            node.putString("overview.side", overviewSide.getLabel());
        } else {
            node.remove("overview");
        }
        if (splitPane != null) {
            ComponentState.store(splitPane, node);
        } else {
            // Without a split pane, no divider position is left over from an earlier split layout.
            node.remove("divider.location");
        }
        if (overviewWindow != null) {
            ComponentState.store(overviewWindow, windowState);
        }
    }

    /**
     * Converts the mouse pixel position to a model grid point, finds the part view there and asks
     * it for the item at that point. The result is null when no part view covers the point or it
     * holds no item there.
     */
    static Item2 findItemAt(SwitchboardView switchboardView, MouseEvent event) {
        GridPoint point = switchboardView.toModelPoint(event.getX(), event.getY());
        PartView view = switchboardView.getModel().getViewAt(point);
        return view != null ? view.getItemAt(point) : null;
    }
}
