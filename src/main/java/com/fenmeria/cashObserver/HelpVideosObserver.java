package com.fenmeria.cashObserver;

import com.fenmeria.model.HelpVideo;

/**
 * Listener contract that receives the HelpVideo affected by a data change.
 */
public interface HelpVideosObserver {
	
	public void onDataChanged(final HelpVideo video);

}
