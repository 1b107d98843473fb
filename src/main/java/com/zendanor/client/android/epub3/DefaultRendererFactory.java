package com.zendanor.client.android.epub3;

import android.content.Context;

/**
 * Factory that returns the default renderer
 *
 */
public class DefaultRendererFactory {
    
    /**
     * Create Default Renderer
     * @param context
     * @return
     */
    static final PageRenderer createDefaultRenderer(Context context) {
        return null;
    }

}
