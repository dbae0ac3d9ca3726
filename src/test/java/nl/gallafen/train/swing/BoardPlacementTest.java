package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.LayoutListener;
import nl.gallafen.train.swing.render.StraightItem;

/**
 * A piece the switchboard editor places from the palette is drawn at once, and its later changes
 * reach the board's views.
 */
public class BoardPlacementTest {

    @Test
    public void placedPieceIsDrawnAndFollowed() {
        List<LayoutElement> drawn = new ArrayList<LayoutElement>();
        DefaultBoard board = new DefaultBoard();
        board.addListener(new LayoutListener() {
            public void refresh() {}
            public void onPanelEvent(LayoutElement element) { drawn.add(element); }
            public void onNameChanged(String name) {}
            public void onPositionChanged(int x, int y) {}
            public void setLook(SwitchboardLook look) {}
        });
        StraightItem piece = new StraightItem();
        piece.setPosition(3, 2, false);

        board.findAllIn(new Rectangle(63, 42, 21, 21), Collections.singletonList(piece));
        piece.invalidate();

        assertEquals(List.of(piece, piece), drawn);
        assertEquals(piece, board.getItems().get(0));
    }
}
