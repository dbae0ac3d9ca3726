package nl.gallafen.train.swing.panel;

/**
 * Implements the actions when the {@link NavigationBar} is
 * clicked.
 */
class ToolbarActions extends NavigationBar {

   /** The panel that is navigated. */
   private final TimetablePanel owner;


   /**
    * Each toolbar button is forwarded one to one to the matching panel method.
    */
   ToolbarActions(final TimetablePanel owner) {
      this.owner = owner;
   }


   @Override
   protected void onFirst() {
      owner.showFirst();
   }


   @Override
   protected void onPrevious() {
      owner.showPrevious();
   }


   @Override
   protected void onNext() {
      owner.showNext();
   }


   @Override
   protected void onPlay() {
      owner.play();
   }


   @Override
   protected void onLast() {
      owner.showLast();
   }
}
