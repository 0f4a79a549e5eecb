/*
 * List model for the second image list. Selecting a picture pushes it to a CenterView that shows
 * the pictures related to it, and selecting null clears that view. selectFirst and selectImage
 * both sync the list events first, so listeners see the current image array before the view
 * updates.
 */
package valsara.view;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import kotlin.jvm.internal.Intrinsics;
import valsara.model.data.Picture;

final class DuplicateListModel extends ImageListModel
{
	
	/**
	 * Picture last passed to setSelectedImage, or null after clearing the selection.
	 */
	private Picture selected;
	
	public final void setSelectedImage(Picture imageBean)
	{
		this.selected = imageBean;
		syncSize();
		// A null picture clears the related-image view instead of filling it.
		if(imageBean == null) {
			this.duplicatePanel.clear();
		} else {
			this.duplicatePanel.showRelatedImages(imageBean);
		}
	}
	
	public final void selectFirst()
	{
		syncSize();
		ListSelectionModel selectionModel = this.list.getSelectionModel();
		if(selectionModel != null) {
			// Selects every row, from 0 through size-1.
			selectionModel.setSelectionInterval(0, getSize()-1);
		}
		// Index 0 is read with no length check, so the owner's image array must be non-empty here.
		setSelectedImage(MatchingPanel.getImages(this.owner)[0]);
	}
	
	public final void selectImage(Picture selectedImage)
	{
		Intrinsics.checkParameterIsNotNull(selectedImage, "selectedImage");
		syncSize();
		setSelectedImage(selectedImage);
	}
	
	@Override
	public void clear()
	{
		super.clear();
		// The related-image view is cleared together with the rows.
		this.duplicatePanel.clear();
	}
	
	public DuplicateListModel(MatchingPanel owner, JList parentList, CenterView dupPanel)
	{
		super(owner);
		Intrinsics.checkParameterIsNotNull(parentList, "parentList");
		Intrinsics.checkParameterIsNotNull(dupPanel, "dupPanel");
		this.list = parentList;
		this.duplicatePanel = dupPanel;
	}
	
	private final JList list;
	private final CenterView duplicatePanel;
}
