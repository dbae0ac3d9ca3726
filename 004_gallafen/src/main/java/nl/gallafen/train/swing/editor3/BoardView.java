/*
 * Wraps a switchboard panel, with interaction turned off, in a scroll pane that never shows scroll
 * bars, and offers it as a component. Each resize of the scroll pane re-runs the panel layout
 * through ViewResizeListener. Element and selection changes go straight to the panel's board
 * model.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.render.TrackLayout;
import nl.gallafen.train.swing.dispatch.SimpleView;

public class BoardView implements ComponentProvider
{
    private final SwitchboardPanel board = new SwitchboardPanel(1.0, true, true, new SimpleView());
    private final JScrollPane scrollPane;

    public BoardView()
    {
        board.setInteractive(false);
        scrollPane = new JScrollPane(board, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Every resize of the visible area calls refresh, so the layout follows the new viewport
        // size.
        scrollPane.addComponentListener(new ViewResizeListener(this));
    }

    void refresh()
    {
        board.updateLayout();
    }

    public JComponent getComponent()
    {
        return scrollPane;
    }

    public void setElements(Collection items)
    {
        TrackLayout boardModel = board.getBoard();
        boardModel.addItems(items);
        boardModel.clear();
        board.updateLayout();
    }

    public void clearSelection()
    {
        board.getBoard().clearSelection();
    }
}
