package nl.gallafen.train.swing.panel;

import javax.swing.Icon;

import nl.gallafen.communication.discovery.ServerSession;

/**
 * Displays the cancel icon.
 */
class IconColumn extends ClientColumn {

   /** The icon shown in every row. */
   private final Icon icon;


   /** 
    * Sets the fields to the constructor parameter.
    */
   IconColumn(final ClientInfoPanel owner,
      final Icon icon) {

      // No header key, so the icon column has an empty title.
      super();
      this.icon = icon;
   }


   @Override
   public Class<?> getColumnClass() {
      // ClientInfoPanel.handleClick recognises this column by this class.
      return Icon.class;
   }


   @Override
   public Object getValue(final ServerSession client) {
      // The same icon instance is returned for every client.
      return icon;
   }
}
