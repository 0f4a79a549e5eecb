/*
 * A ListSelectionModel that always reports an empty selection and silently ignores every change
 * request and every listener. Any component using it can never show a selection or report one.
 */
package valsara.view.imageinfo;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A selection model that never selects anything.
 * 
 * @see ListSelectionModel
 */
public final class NoSelectionModel implements ListSelectionModel {

   @Override
   public boolean isSelectionEmpty() {
      return true;
   }



   @Override
   public boolean isSelectedIndex(int index) {
      return false;
   }



   @Override
   public int getMinSelectionIndex() {
      // -1 is the usual Swing value for "no index", and all four index getters return it.
      return -1;
   }



   @Override
   public int getMaxSelectionIndex() {
      return -1;
   }



   @Override
   public int getLeadSelectionIndex() {
      return -1;
   }



   @Override
   public int getAnchorSelectionIndex() {
      return -1;
   }



   /**
    * The mutators do nothing, so a call such as setSelectionInterval(2, 5) leaves
    * isSelectedIndex(3) false.
    */
   @Override
   public void setSelectionInterval(int index0, int index1) {}



   @Override
   public void addSelectionInterval(int index0, int index1) {}



   @Override
   public void removeSelectionInterval(int index0, int index1) {}



   @Override
   public void setValueIsAdjusting(boolean valueIsAdjusting) {}



   @Override
   public boolean getValueIsAdjusting() {
      return false;
   }



   @Override
   public void setSelectionMode(int selectionMode) {}



   /**
    * 0 is the value of ListSelectionModel.SINGLE_SELECTION.
    */
   @Override
   public int getSelectionMode() {
      return 0;
   }



   /**
    * Listeners are discarded, so no valueChanged event is ever delivered.
    */
   @Override
   public void addListSelectionListener(ListSelectionListener lsl) {}



   @Override
   public void removeListSelectionListener(ListSelectionListener lsl) {}



   @Override
   public void setLeadSelectionIndex(int leadIndex) {}



   @Override
   public void setAnchorSelectionIndex(int anchorIndex) {}



   @Override
   public void clearSelection() {}



   /**
    * Row insertions and removals need no index shifting, because nothing is ever selected.
    */
   @Override
   public void insertIndexInterval(int index, int length, boolean before) {}



   @Override
   public void removeIndexInterval(int index0, int index1) {}



   NoSelectionModel() {}
}
