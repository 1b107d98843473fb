/*
 * Callback the host activity implements to receive the URL of the chapter just chosen.
 */
package com.zendanor.client.imageshelf;

public interface OnChapterSelectedListener
{
	public void onChapterSelected(String url);
}
