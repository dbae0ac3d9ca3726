/*
 * Four measurement states, declared in the order IDLE, WAITING, MEASURING, FINISHING.
 */
package nl.gallafen.train.model;

public enum MeasureState {

   IDLE,
   WAITING,
   MEASURING,
   FINISHING

}
