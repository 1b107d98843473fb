package com.zendanor.client.android.epub3;

import android.content.Context;

/**
 * Returns Alternate Renderer.
 *
 */
public class AlternateRendererFactory {

    /**
     * Create Alternative Renderer
     * @param context
     * @return
     */
    static final PageRenderer createAlternateRenderer(Context context) {
        return null;
    }

}
