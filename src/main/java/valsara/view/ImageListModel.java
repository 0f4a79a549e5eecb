/*
 * Base Swing list model whose rows are the owner MatchingPanel's image array, read fresh on every
 * call. Because that array can change underneath it, lastSize remembers what listeners were last
 * told, and syncSize or clear must be called after a change to fire matching events.
 */
package valsara.view;

import javax.swing.AbstractListModel;

import valsara.model.data.Picture;

abstract class ImageListModel extends AbstractListModel
{
	
	/**
	 * Row count that listeners were last told about.
	 */
	private int lastSize;
	
	public void clear()
	{
		if(this.lastSize > 0) {
			fireIntervalRemoved(this, 0, this.lastSize-1);
		}
		this.lastSize = 0;
	}
	
	// Fires the list events that bring listeners from the last known size to the current one.
	public final void syncSize()
	{
		int size = getSize();
		// Same size: only the content of the existing rows is reported as changed.
		if(size == this.lastSize) {
			if(size > 0) {
				fireContentsChanged(this, 0, size-1);
			}
		} else if(size < this.lastSize) {
			// Shrink, e.g. from 5 to 3: rows 3..4 are removed, then rows 0..2 are marked changed.
			fireIntervalRemoved(this, size, this.lastSize-1);
			if(size > 0) {
				fireContentsChanged(this, 0, size-1);
			}
		} else if(size > this.lastSize) {
			// Growth, e.g. from 2 to 5: rows 2..4 are added and the old rows 0..1 are marked
			// changed.
			fireIntervalAdded(this, this.lastSize, size-1);
			if(this.lastSize > 0) {
				fireContentsChanged(this, 0, this.lastSize-1);
			}
		}
		this.lastSize = size;
	}
	
	public Picture getItem(int index)
	{
		return MatchingPanel.getImages(this.owner)[index];
	}
	
	@Override
	public int getSize()
	{
		return MatchingPanel.getImages(this.owner).length;
	}
	
	public ImageListModel(MatchingPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public Object getElementAt(int i)
	{
		return getItem(i);
	}
	
	final MatchingPanel owner;
}
