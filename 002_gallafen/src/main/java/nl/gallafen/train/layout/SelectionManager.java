package nl.gallafen.train.layout;

import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Tracks the items and trains within a selected area.
 *
 */
public final class SelectionManager extends RouteAction {

    private ImmutableList selection = ImmutableList.empty();

    @Override
    public void reset() {
        super.reset();
        selection = ImmutableList.empty();
    }

    /**
     * Get the trains found in the selected area.
     *
     * @return The trains that are selected, not the objects on it.
     */
    public ImmutableList getSelection() {
        return selection;
    }

    /**
     * @return true when no train is selected
     */
    public boolean isEmpty() {
        return selection.isEmpty();
    }

    public void selectInArea(final Board board, final TrainItem area) {
        final ObjectList items = ObjectList.create();
        final ObjectList trains = ObjectList.create();
        final Bounds bounds = area.getElement();
        board.forEach((Consumer<BoardItem>) item -> {
            // Only items lying wholly inside the area are taken.
            if (bounds.encloses(item.getElement())) {
                items.add(item);
                if (item instanceof SignalPart) {
                    final Block2 train = ((SignalPart) item).getTrainAt();
                    if (train != null) {
                        // Each train is kept once, even when several items carry it.
                        if (!trains.contains(train)) {
                            trains.add(train);
                        }
                    }
                }
            }
        });
        // Sorted so the selection order does not depend on the board's iteration order.
        trains.sort();
        setBoard(board);
        setItems(items.toList());
        selection = trains.toList();
    }

}
