package nl.gallafen.train.swing.editor5;

/**
 * A panel of two parts, each with its own action that a double click on that part runs.
 */
interface DualPanel
{
   /**
    * The listener that runs the actions of the two parts.
    */
   Listener getChangeListener();

   /**
    * Runs the action of the primary or the secondary part.
    */
   interface Listener
   {
      void runPrimary();

      void runSecondary();
   }
}
