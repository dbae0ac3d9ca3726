package nl.gallafen.train.swing.editor2;

import nl.gallafen.text.Alignment;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.board.edit.ListBinding;
import nl.gallafen.train.core.items.TextItem;
import nl.gallafen.train.model.TextModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.TextControl;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor5.TextItemPanel;
import nl.gallafen.train.swing.lists.models.TextListModel;
import nl.gallafen.train.swing.lists.listeners.TrainListener;

/**
 * Editor tab for text items; the list model mirrors the text model only while the tab is attached.
 */
public final class TextEditorTab extends EditorTab {
    
    private final TextListModel listModel = new TextListModel();
    private final TrainListener listBinder = new TrainListener(listModel);
    private final TextModel settings;
    private final OrientationSelector direction;
    private final AlignmentSelector align;
    private final FloatSliderField width;
    
    public TextEditorTab(MainFrame frame){
        super(frame);
        this.settings = frame.getTrainState().getTextModel();
        this.direction = new OrientationSelector("text.direction");
        this.align = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
        // The alignment selector starts hidden and is not made visible again in this class, though
        // buildLayout still adds its components.
        this.align.setVisible(false);
        this.width = FloatSliderField.create("text.width.max", 1, 10, 0.5f, 1.0f, 0f);
        // Every width change re-evaluates whether alignment can be chosen.
        this.width.addChangeListener(e -> notifyAccept());
    
        TextItemPanel itemPane = new TextItemPanel(frame, null);
        TextControl ctrl = TextControl.create("text");
        ctrl.setModel(listModel);
        
        addTab(itemPane, ctrl);
    }
    
    @Override
    protected void buildLayout(LayoutBuilder lb) {
        super.buildLayout(lb);
        lb.add(direction.getLabelComponent());
        lb.add(direction.getInputComponent());
        
        lb.add(width.getLabelComponent());
        lb.add(width.getInputComponent());
    
        lb.add(align.getLabelComponent());
        lb.add(align.getInputComponent());
        lb.endSection();
    }
    
    /**
     * Alignment only matters when a maximum width is set, so it is enabled only for a width above
     * zero; a width of 0 disables it.
     */
    void notifyAccept(){
        align.setEnabled(width.getValue() > 0);
    }
    
    public void load(TextItem item){
        direction.setValue(item.getDirection());
        align.setValue(item.getAlign());
        
        width.setValue(item.getWidth());
        // Setting the width value may not fire the change listener, so the enabled state is
        // refreshed explicitly after loading.
        notifyAccept();
    }
    
    public void store(TextItem item){
        item.setDirection(direction.getValue());
        item.setAlign(align.getValue());
    
        item.setWidth(width.getValue());
    }
    
    /**
     * Loads the text of the element a switchboard binding holds.
     */
    public void load(ListBinding binding){
        load(binding.getTextItem());
    }
    
    /**
     * Writes the fields into the text of the element a switchboard binding holds.
     */
    public void store(ListBinding binding){
        store(binding.getTextItem());
    }
    
    /**
     * Fill the list before registering the listener so the first change event applies to a
     * populated model.
     */
    @Override
    public void onAttach() {
        listModel.setItems(settings.getItems());
        settings.addListener(listBinder);
        super.onAttach();
    }
    
    /**
     * Teardown runs in reverse order of onAttach: unregister first, then clear, so no event
     * refills the emptied list.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(listBinder);
        listModel.clear();
    }
}
