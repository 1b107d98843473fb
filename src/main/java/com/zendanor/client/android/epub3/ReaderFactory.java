/*
 * Maps a renderer type code to a factory: 0 selects the default, 1 the alternate and 2 the spread
 * renderer.
 */
package com.zendanor.client.android.epub3;

import android.content.Context;

/**
 * Factory for various kinds of page renderers
 */
public class ReaderFactory {
	
	public static PageRenderer createRenderer(int type, Context context) {
		
		PageRenderer pageRenderer = null;
		
		// Any other type code leaves pageRenderer null, and that null is returned.
		switch(type) {
		
		case 0:
			pageRenderer = DefaultRendererFactory
					.createDefaultRenderer(context);
			break;
		case 1:
			pageRenderer = AlternateRendererFactory
					.createAlternateRenderer(context);
			break;

		case 2:
			pageRenderer = SpreadRendererFactory.createSpreadRenderer(context);
			break;
		}
		
		return pageRenderer;
		
	}
	
}
