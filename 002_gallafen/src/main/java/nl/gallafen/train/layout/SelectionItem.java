package nl.gallafen.train.layout;

/**
 * Board item that shows an intersection: the tracks that cross on its tile and that it selects
 * when it is edited.
 */
public interface SelectionItem extends Linkable2 {
}
