/*
 * Extends the PDF view control to paint a translucent fill over the current text selection.
 * getPrevCanvasId is reached through setSearchSelection with mode 1. It converts each selection
 * quad on every selected page to view coordinates and appends it to a shared Path. onDraw fills
 * that path after the normal page drawing. Because the path holds screen positions, onLayout
 * rebuilds a non-empty path after each layout, and initView empties it.
 */
package com.soldebex.pdfnet.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.io.Serializable;

import soldebex.PDF.PDFViewCtrl;

public class CompleteReaderPDFViewCtrl extends PDFViewCtrl implements Serializable {

	private Path path;
	
    public Paint paint2;

    /**
     * Each quad is 8 doubles, four x,y page points. A 16-value array gives two quads, read at
     * offsets 0 and 8; a 12-value array gives one, and its last 4 values are skipped. Each point
     * gets the current scroll offsets added. The path is not cleared here, so callers reset it
     * first or old quads stay in it. Any mode other than 1 only requests a render and a redraw.
     */
    private void getPrevCanvasId(int mSearchMode) {
        if(mSearchMode ==1 )

        {
            float h_padding = (float)getScrollX();
            float v_padding = (float)getScrollY();

            for ( int page = this.getSelectionBeginPage(); page <= this.getSelectionEndPage(); ++page)
            {
                double[] quads = this.getSelection(page).getQuads();
                int length = quads.length;
                int num_Quads = length/8;
                if(num_Quads==0)
                    continue;

                int p = 0;

                for ( int q = 0; q < num_Quads; ++q)
                {
                    // QuadPoint.
                    double[] dpt1 = pagePtToScreenPt(quads[0+p],quads[0+p+1],page);
                    float px1 = (float)dpt1[0]+h_padding;
                    float py1 = (float)dpt1[1]+v_padding;
                    path.moveTo(px1, py1);

                    double[] dpt2 = pagePtToScreenPt(quads[2+p],quads[2+p+1],page);
                    float px2 = (float)dpt2[0]+h_padding;
                    float py2 = (float)dpt2[1]+v_padding;
                    path.lineTo(px2,py2);

                    double[] dpt3 = pagePtToScreenPt(quads[4+p],quads[4+p+1],page);
                    float px3 = (float)dpt3[0]+h_padding;
                    float py3 = (float)dpt3[1]+v_padding;
                    path.lineTo(px3,py3);

                    double[] dpt4 = pagePtToScreenPt(quads[6+p],quads[6+p+1],page);
                    float px4 = (float)dpt4[0]+h_padding;
                    float py4 = (float)dpt4[1]+v_padding;
                    path.lineTo(px4,py4);
                    path.close();
                    p+=8;
                }
            }
        }

        requestRender();
        invalidate();
    }

    /**
     * Creates the selection path and its anti-aliased paint. Both constructors call it, so onDraw
     * and onLayout find them set.
     */
    private void updateTiling() {
        path = new Path();
        paint2 = new Paint();
        paint2.setAntiAlias(true);
    }

    public CompleteReaderPDFViewCtrl (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateTiling();
    }

    public CompleteReaderPDFViewCtrl (Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTiling();
    }

    public void initView()
    {
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null)
        {
            if (!path.isEmpty()) {
                paint2.setStyle(Paint.Style.FILL);
                // Purple fill at alpha 100 of 255, so page content stays visible underneath.
                paint2.setColor(Color.rgb(100, 0, 255));
                paint2.setAlpha(100);
                canvas.drawPath(path, paint2);
            }
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds only when a highlight exists, since the selection's on-screen position may
        // change with layout.
        if(path.isEmpty()==false)
        {
            path.reset();
            getPrevCanvasId ( 1);
        }
        invalidate();
    }

    public void setSearchSelection(int mSearchMode) {
        getPrevCanvasId ( mSearchMode);
    }
}
