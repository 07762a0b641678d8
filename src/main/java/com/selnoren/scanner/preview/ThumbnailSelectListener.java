package com.selnoren.scanner.preview;

public interface ThumbnailSelectListener{
	/**
	 * index is the zero-based position in the list passed to setThumbnails.
	 */
	public void selectItem(int index);
}
