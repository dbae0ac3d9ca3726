/*
 * Hands timed frames to a consumer on a background thread. enqueue adds frames to a blocking
 * queue, and a loop thread created by setEnabled(true) takes them one at a time in dispatchNext
 * and passes each to the consumer.
 */
package nl.gallafen.train.accessory;

import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.queue.LoopThread;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.util.LockedQueue;
import nl.gallafen.util.concurrent.Priority;

/**
 * A thread-based queue that sends each message to a provided consumer one at a time
 */
public final class MessageDispatcher {
	private static final Logger LOGGER = Logger.getLogger(MessageDispatcher.class.getName());
	
	private final Controller controller;
	
	private final Consumer consumer;
	
	private final BlockingQueue queue;
	
	private LoopThread thread;
	
	public MessageDispatcher(Controller controller, Consumer consumer) {
		super();
		
		this.controller = controller;
		this.consumer = consumer;
		this.queue = new LockedQueue();
	}
	
	public synchronized void stop() {
		if (this.thread != null) {
			this.thread.interrupt();
		}
	}
	
	public synchronized void setEnabled(boolean enabled) {
		if (enabled) {
			// Only one thread is created; enabling again while a thread exists does nothing.
			if (this.thread == null) {
				String threadName = this.controller.getName() + " message logger";
				this.thread = new LoopThread(threadName, Priority.NORM, this::dispatchNext);
				this.thread.start();
			}
		}
		else if (this.thread != null) {
			this.thread.interrupt();
			this.thread = null;
		}
	}
	
	private boolean dispatchNext() {
		try {
			// Blocks until a frame is queued; an interrupt from stop or setEnabled(false) ends the
			// wait, and the interrupt flag is set again before false is returned.
			TimedFrame frame = (TimedFrame) this.queue.take();
			this.consumer.accept(frame);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Throwable e) {
			LOGGER.severe("Runtime exception: " + e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void enqueue(TimedFrame frame) {
		this.queue.offer(frame);
	}
}
