/*
 * Model for the first image list that drives the duplicate list: each selection here pushes the
 * chosen picture to the DuplicateListModel, and clearing also clears that model.
 */
package valsara.view;

import javax.swing.JList;

import kotlin.jvm.internal.Intrinsics;

final class PictureListModel extends ImageListModel
{
	public final void selectFirst()
	{
		syncSize();
		this.list.setSelectedIndex(0);
		// Selecting row 0 here also selects every row of the duplicate list and shows the first
		// image.
		this.duplicateModel.selectFirst();
	}
	
	public final void notifySelection()
	{
		syncSize();
		// With no selection, row 0 is used so the lookup below has an index; this still needs a
		// non-empty image array.
		if(this.list.getSelectedIndex() < 0) {
			this.list.setSelectedIndex(0);
		}
		this.duplicateModel.selectImage(MatchingPanel.getImages(this.owner)[this.list.getSelectedIndex()]);
	}
	
	@Override
	public void clear()
	{
		super.clear();
		this.duplicateModel.clear();
	}
	
	public PictureListModel(MatchingPanel owner, JList pictList, DuplicateListModel otherListModel)
	{
		super(owner);
		Intrinsics.checkParameterIsNotNull(pictList, "pictList");
		Intrinsics.checkParameterIsNotNull(otherListModel, "otherListModel");
		this.list = pictList;
		this.duplicateModel = otherListModel;
	}
	
	private final JList list;
	private final DuplicateListModel duplicateModel;
}
