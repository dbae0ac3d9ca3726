/*
 * Tracks whether FeedbacksHandler is inside a feedback child element.
 */
package nl.gallafen.train.layout2;

enum FeedbackState2
{
  NONE,
  FEEDBACK
}
