/*
 * Shows a read-only, fit-to-size preview of one switchboard at a time from a list of switchboard
 * ids, with previous and next paging. setSwitchboards installs the list and shows the first entry.
 * Each page builds a fresh SwitchboardModel from its id, swaps it into the single SwitchboardView
 * and zooms to fit. index tracks the current page and is -1 while the placeholder board is shown.
 * The scroll pane has no scrollbars, and its resize listener refits the board.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.core.SwitchboardId;
import nl.gallafen.train.core.board.InteractionMode;
import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.core.board.ViewFactory;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.swing.scroll.DefaultPartView;
import nl.gallafen.train.swing.scroll.PreviewHandler;
import nl.gallafen.train.swing.scroll.SwitchboardView;
import nl.gallafen.util.ImmutableList;

public final class SwitchboardPager implements ComponentProvider {

    /**
     * Id of the placeholder board; being static, one instance is shared by every pager.
     */
    private static final SwitchboardId EMPTY_NAME = SwitchboardId.of("");
    private final SwitchboardView switchboard;
    private final JScrollPane scrollPane;
    private final ViewFactory factory;
    private final SwitchboardModel emptySwitchboard;
    /**
     * Raw list holding SwitchboardId entries. It is null until setSwitchboards or clear runs, and
     * refresh answers that state with the empty board.
     */
    private ImmutableList switchboards;
    /**
     * Page now shown, or -1 while the empty board is shown.
     */
    private int index;

    public SwitchboardPager(Host layoutCenter) {
        index = 0;

        // The placeholder and every page model use this one factory, so all their part views are
        // tied to the same Host.
        factory = model -> new DefaultPartView(model, layoutCenter);
        emptySwitchboard = new SwitchboardModel(EMPTY_NAME, factory);
        switchboard =
                new SwitchboardView(1d, false, InteractionMode.CONTROL,
                        emptySwitchboard);
        switchboard.setEditable(false);
        switchboard.setHandler(new PreviewHandler(switchboard, null));
        scrollPane = new JScrollPane(switchboard,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The viewport gets the board's background, so any area the board does not cover has the
        // same colour.
        scrollPane.getViewport().setBackground(switchboard.getBackground());
        scrollPane.addComponentListener(new PagerResizeListener(this));

    }

    void repaintView() {
        switchboard.zoomToFit();
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    public void showPrevious() {
        // At index 0 or -1 nothing happens, so paging back never leaves the list.
        if (index > 0) {
            showIndex(index - 1);
        }
    }

    public void showNext() {
        // The index >= 0 test keeps the empty state from jumping to page 0. For example, with 3
        // ids, index 2 stays on 2 and index -1 stays empty.
        if ((index >= 0) && (index + 1 < switchboards.size())) {
            showIndex(index + 1);
        }
    }

    private void showSwitchboard(SwitchboardModel model) {
        switchboard.setModel(model);
        switchboard.zoomToFit();
    }

    public void setSwitchboards(ImmutableList switchboards) {
        this.switchboards = switchboards;
        showIndex(0);
    }

    private void showIndex(int index) {
        // Any out-of-range index, including every index into an empty list, falls back to the
        // empty board and sets index to -1.
        if ((index >= 0) && (index < switchboards.size())) {
            // A new model is built on every visit, so revisiting a page does not reuse the
            // previous model.
            SwitchboardModel model =
                    new SwitchboardModel((SwitchboardId) switchboards.get(index), factory);
            model.setFlags(1);
            showSwitchboard(model);
            this.index = index;
        } else {
            showEmpty();
        }
    }

    public void showEmpty() {
        index = -1;
        showSwitchboard(emptySwitchboard);
    }

    public void refreshView() {
        switchboard.release();
    }

    /**
     * Drops the list of switchboards and shows the empty board.
     */
    public void clear() {
        switchboards = ImmutableList.empty();
        showEmpty();
    }

    /**
     * Shows the current page anew, or the empty board when there is none.
     */
    public void refresh() {
        if (switchboards != null) {
            // Rebuilds the model for the current index. With index -1 this lands in the empty
            // branch of showIndex again.
            showIndex(index);
        } else {
            showEmpty();
        }
    }

    /**
     * The pager is shown again: the board is fitted to the view.
     */
    public void activate() {
        repaintView();
    }

    /**
     * The pager is no longer shown: the view lets go of its board.
     */
    public void deactivate() {
        refreshView();
    }

}
