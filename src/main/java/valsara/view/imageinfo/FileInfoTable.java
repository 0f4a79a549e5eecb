/*
 * A read-only table of information about one Picture, with rows supplied by a FileInfoTableModel
 * built from that picture. Any row whose first cell text starts with "***" is drawn by one shared
 * HeadingRowRenderer, and all other rows use JTable's default renderer. Selection is blocked in
 * three ways: getRowSelectionAllowed always returns false, both selection flags are cleared, and a
 * NoSelectionModel replaces the selection model.
 */
package valsara.view.imageinfo;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import valsara.model.data.Picture;

/**
 * A table showing information about an image file; rows cannot be selected.
 */
final class FileInfoTable extends JTable {

   /**
    * One renderer instance serves every heading cell in both columns.
    */
   private final HeadingRowRenderer headingRenderer;
   private static final long serialVersionUID = 1167606518798838586L;



   @Override
   public boolean getRowSelectionAllowed() {
      return false;
   }



   @Override
   public TableCellRenderer getCellRenderer(int aRow, int column) {
      // Rows marked with "***" in the first column get their own renderer:
      if (getModel().getValueAt(aRow, 0).toString().startsWith("***")) {
         // The first column's value must be non-null, because toString is called on it for every
         // cell that gets rendered.
         return headingRenderer;
      } else {
         return super.getCellRenderer(aRow, column);
      }
   }



   FileInfoTable(Picture fileImage) {
      super();
      this.headingRenderer = new HeadingRowRenderer();

      final FileInfoTableModel tmodel = new FileInfoTableModel(fileImage);
      setModel(tmodel);
      // Set column sizes:
      getColumnModel().getColumn(0).setPreferredWidth(200);
      getColumnModel().getColumn(0).setMinWidth(100);
      getColumnModel().getColumn(0).setMaxWidth(300);
      // Column 1's maximum of 10000 lets it take up nearly all extra width, while column 0 stays
      // between 100 and 300.
      getColumnModel().getColumn(1).setPreferredWidth(300);
      getColumnModel().getColumn(1).setMinWidth(200);
      getColumnModel().getColumn(1).setMaxWidth(10000);

      setRowSelectionAllowed(false);
      setColumnSelectionAllowed(false);
      // With this model in place, clicks and keyboard navigation cannot mark any row, whatever the
      // flags above say.
      setSelectionModel(new NoSelectionModel());
   }


}
