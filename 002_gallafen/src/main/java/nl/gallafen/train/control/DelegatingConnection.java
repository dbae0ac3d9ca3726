/*
 * Connection that forwards its work to a helper created by the current protocol. Both starting and
 * reconfiguring stop any existing helper, then create and start a fresh one. Stopping stops the
 * helper before the base class stops.
 */
package nl.gallafen.train.control;

public final class DelegatingConnection extends AbstractQueuedInterface {

	private volatile ControlBase delegate;

	public DelegatingConnection(String name, String description, ControllerType context, boolean allowWarning) {
		super(name, description, context, allowWarning);
		setType(context);
	}

	@Override
	protected synchronized ControllerListener createContext() {
		// Null until the first start or configure.
		return delegate;
	}

	@Override
	public final void onStart2() {
		drainQueue();
	}

	@Override
	public final void onStop() {
		disposeDelegate();
		super.onStop();
	}

	@Override
	protected void configure(ControllerType controller) {
		super.configure(controller);
		drainQueue();
	}

	/**
	 * Each call stops the previous delegate, then creates and starts a new one.
	 */
	private void drainQueue() {
		disposeDelegate();
		delegate = getProtocol().createHelper();
		delegate.onStart();
	}

	private void disposeDelegate() {
		final ControlBase delegate = this.delegate;
		if (delegate != null) {
			delegate.onStop();
		}
	}

}
