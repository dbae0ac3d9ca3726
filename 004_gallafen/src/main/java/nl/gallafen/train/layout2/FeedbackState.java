/*
 * Position of FeedbacksParser: outside any feedback, inside one, or inside one of its child
 * elements.
 */
package nl.gallafen.train.layout2;

enum FeedbackState {
	NONE,
	FEEDBACK,
	DESCRIPTION,
	INTERFACE,
	IMAGE,
	LENGTH,
	DELAY,
	COMMENT
}
