package nl.gallafen.train.parser;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.xml.RootParser;

import org.xml.sax.Attributes;

/**
 * Reads a &lt;switchboards&gt; document, as ControlXmlWriter writes it, into boards of the given
 * train context: each &lt;switchboard&gt; in it is read in turn by one SwitchboardParser, which
 * finds the layout items the board items name in that context.
 */
public class BoardsHandler extends RootParser implements ParserContext {

    private final TrainContext context;
    private final SwitchboardParser boardParser;
    private final List<Board> boards = new ArrayList<>();
    private boolean readingBoard;

    public BoardsHandler(TrainContext model) {
        context = model;
        boardParser = new SwitchboardParser(this);
    }

    @Override
    public TrainContext getDocument() {
        return context;
    }

    @Override
    public ConfigState getState() {
        return ConfigState.NONE;
    }

    @Override
    public ConfigResult getStatus() {
        // Boards are not imported: a board item naming an unknown layout item is reported.
        return null;
    }

    @Override
    public boolean accepts(ControllerType controllerType) {
        // Switchboards create no controllers.
        return false;
    }

    /**
     * @return the boards read so far, in the order of the document
     */
    public ImmutableList getBoards() {
        return ImmutableList.copyOfList(boards);
    }

    @Override
    public void startDocument() {
        super.startDocument();
        boards.clear();
        readingBoard = false;
    }

    @Override
    protected void startChild(String child, Attributes attributes) {
        if ("switchboard".equals(child) && "switchboards".equals(getRootName())) {
            // The board parser is pushed before begin so that the following SAX events reach it.
            pushHandler(boardParser);
            boardParser.begin(attributes);
            readingBoard = true;
        } else {
            super.startChild(child, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        String name = localName.isEmpty() ? qName : localName;
        // The end of a switchboard element ends the board parser; its board is complete then.
        if (readingBoard && "switchboard".equals(name)) {
            boards.add(boardParser.getSwitchboard());
            readingBoard = false;
        }
    }
}
