package nl.gallafen.queue;

/**
 * During which modes can the queue group be waited.
 */
enum WaitMode
{
	/**
	 * Tells onSizeChanged which size changes should wake a waiting thread.
	 */
	NONE,
	EMPTY,
	SIZE
}
