package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.swing.controls.OptionSelector2;
import nl.gallafen.train.swing.controls.TrackChoiceSelector;

/**
 * Function editor.
 *
 */
abstract class FunctionBase extends ActionPanel {

	private final TrackChoiceSelector functionHandle ;
	private final OptionSelector2 stateHandle ;
	
	private final FloatField durationHandle;

	final PanelContext owner ;

	/**
	 * Create event to switch function state.
	 * 
	 * @param owner input panel owner
	 * @param catalog available function channels
	 */
	public FunctionBase(PanelContext owner, FunctionCatalog catalog) {
		super(owner);
		
		this.owner = owner ;
		
		this.functionHandle = new TrackChoiceSelector(catalog,"function",false);
		this.stateHandle = new OptionSelector2("function.state");
		// The duration runs from 0 to 60 seconds in steps of 0.1 and starts at 0.
		this.durationHandle = FloatField.create("function.duration",0,60,0.1f,0);
		
		this.functionHandle.addListener( e -> onFunctionChanged() );
		// A state change only notifies listeners; it does not change the function or the duration.
		this.stateHandle.addListener( e -> fireChanged() );
		this.durationHandle.addListener( (field, oldValue, newValue) -> fireChanged() );
	}

	void onFunctionChanged() {
		
		// A null selection would fail on isTimed below.
		Channel channel = (Channel) this.functionHandle.getSelected();

		// Set defined state
		if (channel.isTimed()) {
			// A timed channel always gets PULSE; for other channels a pulse kind is turned into
			// ON, and a kind that is not a pulse is kept.
			this.stateHandle.setSelected(Kind.PULSE);
		} else 
		if (((Kind)this.stateHandle.getSelected()).isPulse()) {
			this.stateHandle.setSelected(Kind.ON);
		}

		// Configure duration
		this.durationHandle.setValue(channel.getDelayTicks() / (float) 1000); 

		fireChanged();
	}

	@Override
	public final void buildLayout() {
		
		FormBuilder l = this.getBuilder() ;
		
		addControls(l);
		
		l.add(this.functionHandle.getLabel());
		l.addField(this.functionHandle.getComponent());
		
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent());
		
		l.add(this.durationHandle.getLabel());
		l.add(this.durationHandle.getComponent());
		
	}

	/**
	 * Add optional controls.
	 * 
	 * @param l input layout builder
	 */
	protected abstract void addControls(FormBuilder l) ;
	
	@Override
	public void setEditable(boolean ena) {
		
		this.functionHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
		this.durationHandle.setEnabled(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public final ChannelBinding buildSnapshot() {
		
		Channel channel = (Channel) this.functionHandle.getSelected();
		Kind kind = (Kind) this.stateHandle.getSelected();
		// The seconds are rounded to whole milliseconds, for example 2.35 gives 2350.
		int durationMillis = Math.round(this.durationHandle.getValue() * (float) 1000);

		return ChannelBinding.of(channel,kind,durationMillis);
	}

	/**
	 * Apply channel settings.
	 * @param value input value
	 */
	public final void applySnapshot(ChannelBinding value) {

		this.functionHandle.setSelected(value.getSource());
		this.stateHandle.setSelected(value.getKind());
		// The binding index holds the duration in milliseconds and is shown in seconds.
		this.durationHandle.setValue(value.getIndex() / (float)1000);
	}
}
