package nl.gallafen.train.layout2;

enum FeedbackState {
	NONE,
	FEEDBACK,
	DESCRIPTION,
	INTERFACE,
	LENGTH,
	DELAY,
	COMMENT
}
