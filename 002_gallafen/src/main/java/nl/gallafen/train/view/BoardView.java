package nl.gallafen.train.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view of a whole board: the views of its tiles, in the order they were added.
 */
public final class BoardView implements ViewContainer {

    private final List<TileView> views = new ArrayList<>();

    @Override
    public void addView(TileView view) {
        views.add(view);
    }

    @Override
    public void removeView(TileView view) {
        views.remove(view);
    }

    public List<TileView> getViews() {
        return Collections.unmodifiableList(views);
    }
}
