package nl.gallafen.train.model;

/**
 * A light of the layout made in its editor.
 */
public final class LightPartItem extends TrackPartItem implements LightPart {

	private SignalAspectType aspectType = SignalAspectType.ON_OFF;
	private SignalState initialState = SignalState.NONE;
	private LightLampColor color = LightLampColor.WHITE;
	private AccessoryColor onConnectedState = DEFAULT_ON_CONNECTED;
	private Mode mode = Mode.NONE;
	private int delay;
	private int timeout;

	@Override
	public SignalAspectType getAspectType() {
		return aspectType;
	}

	@Override
	public void setLightType(SignalAspectType type) {
		this.aspectType = (type == null) ? SignalAspectType.NONE : type;
		fireChanged();
	}

	@Override
	public SignalState getInitialState() {
		return initialState;
	}

	@Override
	public void setInitialState(SignalState state) {
		this.initialState = (state == null) ? SignalState.NONE : state;
		fireChanged();
	}

	/**
	 * A light without an aspect shows no state but NONE.
	 */
	@Override
	public boolean supportsState(SignalState state) {
		return state != null && (state.isNone() || aspectType != SignalAspectType.NONE);
	}

	@Override
	public void applyState(SignalState state) {
		setState(state);
	}

	@Override
	public LightLampColor getColor() {
		return color;
	}

	@Override
	public void setColor(LightLampColor color) {
		this.color = (color == null) ? LightLampColor.WHITE : color;
		fireChanged();
	}

	@Override
	public AccessoryColor getOnConnectedState() {
		return onConnectedState;
	}

	@Override
	public void setOnConnectedState(AccessoryColor state) {
		this.onConnectedState = (state == null) ? DEFAULT_ON_CONNECTED : state;
		fireChanged();
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = (mode == null) ? Mode.NONE : mode;
		fireChanged();
	}

	@Override
	public int getDelay() {
		return delay;
	}

	@Override
	public void setDelay(int delay) {
		this.delay = delay;
		fireChanged();
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		fireChanged();
	}
}
