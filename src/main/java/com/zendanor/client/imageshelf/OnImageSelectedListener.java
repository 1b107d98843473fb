/*
 * Callback the host activity implements to receive the position of the chosen image.
 */
package com.zendanor.client.imageshelf;

public interface OnImageSelectedListener
{
	public void onImageSelected(int position);
}
