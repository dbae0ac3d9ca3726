package nl.gallafen.train.parser;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ImmutableList;

/**
 * Reads the switchboards the server sends to a client, the same &lt;switchboards&gt; document the
 * server reads from its clients, into boards of the client's train context.
 */
public final class BoardContentHandler extends BoardsHandler {

    public BoardContentHandler(TrainContext model) {
        super(model);
    }

    /**
     * The boards read become the tabs of the client's switchboard, as those of a layout file do.
     */
    @Override
    public void endDocument() {
        final ImmutableList<Switchboard> switchboards = getDocument().getSwitchboards();
        if (switchboards == null || switchboards.isEmpty()) {
            return;
        }
        final List<TabItem> tabs = new ArrayList<>();
        for (Object board : getBoards()) {
            final Board read = (Board) board;
            tabs.add(new TabItem(read.getTitle(), read.getWidth(), read.getHeight(), !read.isSnapToGrid(), read.getItems()));
        }
        switchboards.get(0).setItems(ImmutableList.copyOfList(tabs));
    }
}
