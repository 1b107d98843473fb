/*
 * Groups the CurlView being dragged with a reusable touch point and a curl factor.
 */
package com.zendanor.client.android.epub3;

import android.graphics.PointF;

class CurlDragState {

	final CurlView view;
	
	PointF touchPoint;
	
	float curlFactor;
	
	CurlDragState(CurlView view) {
		this.view = view;
		touchPoint = new PointF();
	}
	
}
