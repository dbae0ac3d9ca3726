package nl.gallafen.train.layout;

/**
 * Told by a Board when its title, snap setting, size, items or layout change.
 */
public interface BoardListener {

   void onTitleChanged(Board board);

   void onSnapChanged(Board board);

   void onSizeChanged(Board board);

   void onItemChanged(Board board, BoardItem item);

   /**
    * Items were added, moved or dropped, or the whole board was refreshed.
    */
   void onLayoutChanged(Board board);

}
