package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.ShiftTableSettings;

/**
 * The view of the connection tiles of a transfer table, covering its width and height in tiles.
 */
public final class TableConnectionView {

    private final int tileX;
    private final int tileY;
    private final int tileWidth;
    private final int tileHeight;
    private final Direction side;
    private ShiftTableSettings table;

    public TableConnectionView(int tileX, int tileY, int tileWidth, int tileHeight, Direction side) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.side = side;
    }

    public int getTileX() {
        return tileX;
    }

    public int getTileY() {
        return tileY;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public Direction getSide() {
        return side;
    }

    public ShiftTableSettings getTable() {
        return table;
    }

    public void setTable(ShiftTableSettings table) {
        this.table = table;
    }
}
