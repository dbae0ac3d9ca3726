/*
 * Edits an accessory whose kind and initial state are picked in two selectors, laid out on a tab
 * inserted at index 1 of the inherited tabbed pane. A kind change reaches refreshFromKind through
 * KindListener, which passes the new kind to the state selector and to setAccessoryModel as one
 * suspended update. applyToAccessory writes the form into a new or existing SpeedControl, and
 * loadAccessory reads one back. The prepare and loadItem overrides route the generic editor calls
 * to these two.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.selector.SignalSelector;
import nl.gallafen.train.swing.type.SignalTypeSelector;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.common.Messages;

public class AccessoryPanel5 extends AccessoryPanel2
{
    private final SignalTypeSelector kindModel;
    private final SignalSelector stateModel;


    /**
     * Both selectors are created before setUp runs, because setUp registers the listener on the
     * kind selector and lays out both of them.
     */
    public AccessoryPanel5(TrainController ctrl, AccessoryView theContext)
    {
        super(ctrl, theContext, SymbolKind.NONE);
        this.kindModel = new SignalTypeSelector();
	this.stateModel = new SignalSelector("accessory.state.initial");
        setUp();
    }


    @Override
    protected void setUp()
    {
	super.setUp();
        kindModel.addChangeListener(new KindListener(this));
	// The state choices start out matching whatever kind is selected at this point.
	stateModel.setSignalType(getKind());

	FormLayout formLayout = new FormLayout("right:default, 4dlu, default, 4dlu, default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
	builder.setDefaultDialogBorder();
	appendFields(builder);
	// Index 1 makes this the second tab, so the pane must already hold at least one tab when this
	// runs.
	tabbedPane.insertTab(Messages.get("accessory.options"), null, builder.getPanel(), null, 1);
    }


    protected void appendFields(DefaultFormBuilder builder)
    {
        builder.append(this.kindModel.getLabel()); builder.append(this.kindModel.getComponent());
        builder.append(this.stateModel.getLabel()); builder.append(this.stateModel.getComponent());
        // The kind and state rows come first, then the rows added by layoutFields, then the delay
        // row, in this order on the form.
        layoutFields(builder);
	appendDelayRow(builder);
    }


    void refreshFromKind()
    {
        SymbolKind curKind = (SymbolKind)kindModel.getValue();
	applyKind(curKind);
    }


    /**
     * Runs between suspend and resume, so the state-type change and the model change count
     * as one update.
     */
    private void applyKind(SymbolKind cs)
    {
	suspend();
	stateModel.setSignalType(cs);
	setAccessoryModel((AccessoryKind) cs);
	resume();
    }


    @Override
    public void discard()
    {
        super.discard();
        kindModel.clear();
        stateModel.clear();
	// The state choices and the mapping follow the cleared type, its first state selected.
	applyKind(getKind());
	stateModel.selectDefault();
    }


    @Override
    public void setAutoSave(boolean save)
    {
	super.setAutoSave(save);
	kindModel.setEnabled3(save);
	stateModel.setEnabled3(save);
    }


    public SymbolKind getKind()
    {
        return (SymbolKind)kindModel.getValue();
    }


    public void setKind(SymbolKind kind)
    {
        kindModel.setValue(kind);
	applyKind(kind);
    }


    public SignalRules getState()
    {
	return (SignalRules)stateModel.getValue();
    }


    public void setState(SignalRules state)
    {
        stateModel.setValue(state);
    }
    

    @Override
    protected int countAspects(AccessoryKind ct)
    {
	// The count comes from the number of constants in the kind's state enum: 4 states give 2 × (4
	// − 1) = 6 and 3 states give 4, while 2 or fewer give 3.
	int stateCount = ct.getStateClass().getEnumConstants().length;
	return (stateCount > 2) ? 2 * (stateCount - 1) : 3;
    }


    /**
     * A null accessory is created through the session's accessory list from name, description,
     * initial state and kind; an existing one is updated in place. In both cases the inherited
     * settings below are then copied onto it, and that same instance is returned.
     */
    public SpeedControl applyToAccessory(SpeedControl acc)
    {
        String key = this.getName();
	String name = this.getDescription();
	SignalRules state = this.getState();
	SymbolKind side = this.getKind();
	if (acc == null) {
	    acc = this.getSession().getAccessories().addSignal(key, name, state, side);
	} else {
	    acc.setName(key);
	    acc.setDescription(name);
	    acc.setRoute(side);
	    // Compared by reference, so the current state is reset only when the initial state
	    // differs, and saving an unchanged form leaves the accessory's current state alone.
	    if (acc.getInitialState() != state) {
		acc.setInitialState(state);
		acc.setState(state); // a changed initial state also becomes the current state
	    }
	}

	acc.setSegment(getAccessoryDecoder());
	acc.setOutputDevice(getProtocol());
	acc.setSwitchTime(getSwitchTime());
	acc.setProtocol(getDisplayFunction());
	acc.setInterface(getSelectedSlot());
	acc.setStateDelay(getStateDelay());
	acc.setStateMapping(getMappingData());
	acc.setComment(getSelectionValue());
	
	return acc;
    }


    protected void loadAccessory(SpeedControl sc)
    {
        // The model is set first, then setKind, whose applyKind gives the state selector the
        // choices of that kind, and only then the state; the superclass load runs last.
        setAccessoryModel((AccessoryKind) sc.getSymbolKind());
        setKind(sc.getSymbolKind());
	setState((SignalRules) sc.getInitialState());
	super.loadAccessory(sc);
    }


    protected void loadFromItem(StatefulItem src)
    {
	this.loadAccessory((SpeedControl)src);
    }


    @Override
    public AccessoryKind getAccessoryModel() {
        // The selected kind itself serves as the accessory model.
        return this.getKind();
    }


    @Override
    protected void loadAccessory(Signal sig) {
        this.loadAccessory((SpeedControl)sig);
    }


    @Override
    public Configurable2 prepare(Configurable2 target) {
        // A target that is not a SpeedControl fails the cast with a ClassCastException; a null
        // target makes applyToAccessory create a new accessory.
        return this.applyToAccessory((SpeedControl)target);
    }


    @Override
    protected void loadItem(Configurable2 tgt) {
        this.loadAccessory((SpeedControl)tgt);
    }


    @Override
    public Object prepare(Object target) {
        // Same route as the typed prepare, for callers that hold a plain Object.
        return this.applyToAccessory((SpeedControl) target);
    }
}
