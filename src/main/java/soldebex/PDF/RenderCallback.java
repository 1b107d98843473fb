/*
 * Delivers render and download results to a PDFViewCtrl. The tile and tile-removal callbacks
 * update the view's caches directly under renderLock. The error, find-text, part-download and
 * async-thumbnail callbacks wrap their values in a Vector and post a Message to one of the view's
 * handlers, so those values are handled on the handler's thread. RenderBegin and RenderEnd keep at
 * most one PendingRender alive and send messages 0 and 1 to renderHandler when a rendering
 * listener is set.
 */
package soldebex.PDF;

import android.os.Message;

import java.util.Vector;

// This class contains callback methods used to send rendered data back to the view
class RenderCallback {
    final PDFViewCtrl viewCtrl;

    RenderCallback(PDFViewCtrl ctrl) {
        viewCtrl = ctrl;
    }

    /**
     * Runs off the UI thread, so the view is only asked to redraw via postInvalidate; a nonzero
     * epZ routes the pixels to the thumbnail cache instead of the tile manager.
     */
    private void CreateTileProc(PDFViewCtrl viewCtrl2, int[] cookedTile, int tileScale, int sliceCounter, int tileHeight, int tileWidth, int epX, long epY, boolean origThumb, boolean lastTile, int tileIndex, boolean sliceTiles, int sliceW, int sliceH, int sliceCols, int sliceRows, int sliceTileCount, int epZ) {
        // Once the view is destroyed, late tiles are dropped rather than cached.
        if (viewCtrl.nativeCtrlHandle != 0) {
            // renderLock guards both caches. The finally below releases it on every path,
            // including the early return and the caught errors.
            viewCtrl.renderLock.lock();
            try {
                if (epZ != 0) {
                    viewCtrl.thumbCache.putThumb(epZ, tileHeight, tileWidth, cookedTile);
                } else {
                    CanvasTiles tile;
                    if (sliceTiles) {
                        // In slice mode, epX is the key both for the canvas info and for the tile
                        // added below.
                        tile = viewCtrl.canvasCache.getCanvas(epX);
                        // Canvas info is rewritten only when a field differs, so repeated slices
                        // of one canvas leave it as is.
                        if (tile == null || !(tile.width == sliceW && tile.height == sliceH && tile.cellSideLength == sliceCols && tile.cellsPerRow == sliceRows && tile.cellsPerCol == sliceTileCount)) {
                            viewCtrl.canvasCache.setCanvas(epX, sliceW, sliceH, sliceCols, sliceRows, sliceTileCount);
                        }
                    }
                    // Every tile, sliced or not, is added to the canvas cache before the tileIndex
                    // check.
                    viewCtrl.canvasCache.addTile(epX, epY, tileScale, sliceCounter, tileHeight, tileWidth, cookedTile);
                    // Only the tile with index 0 goes on to reset the page bitmap and request a
                    // redraw; later tiles are cached and return early.
                    if (tileIndex != 0) {
                        return;
                    }
                    if (origThumb) {
                        // bitmapLock is taken while tileLock is still held, so other code taking
                        // both must use this order to avoid deadlock.
                        viewCtrl.bitmapLock.lock();
                        try {
                            // The old page bitmap is recycled before its reference is cleared, so
                            // its pixel memory is freed at once and not left to garbage
                            // collection.
                            if (viewCtrl.pageBitmap != null) {
                                viewCtrl.pageBitmap.recycle();
                                PDFViewCtrl.clearPageBitmap(viewCtrl, null);
                            }
                            PDFViewCtrl.resetBitmapPage(viewCtrl, 0);
                        } finally {
                            viewCtrl.bitmapLock.unlock();
                        }
                        // refreshHandler is told by a message, so the refresh runs on that
                        // handler's thread and not on this one.
                        viewCtrl.refreshHandler.sendEmptyMessage(0);
                    }
                    viewCtrl.postInvalidate();
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e2) {
                // Running out of memory while caching is reported to renderHelper as a failed
                // snapshot, and the finally still releases the lock.
                viewCtrl.renderHelper.onSnapshotFailed();
            } finally {
                viewCtrl.renderLock.unlock();
            }
        }
    }

    /**
     * Wraps the code in a Vector so the handler receives it on its own thread.
     */
    private void ErrorReportProcCallback(String code) {
        // Thread.yield only hints that other threads may run first; it does not wait for the
        // handler.
        Thread.yield();
        Message msg = new Message();
        msg.setTarget(viewCtrl.errorReportHandler);
        Vector<Object> params = new Vector<>();
        params.add(code);
        msg.obj = params;
        // sendToTarget posts to the handler set by setTarget above, which unwraps the code at
        // index 0.
        msg.sendToTarget();
    }

    /**
     * The handler reads params in order: pattern flag first, then the result.
     */
    private void FindTextProcCallback(boolean pattern, long matchMode) {
        Thread.yield();
        Message msg = new Message();
        msg.setTarget(viewCtrl.findTextHandler);
        // The result object is built on the calling thread, before the message is posted.
        FindTextResult fr = new FindTextResult(viewCtrl, matchMode, viewCtrl, (byte)0);
        Vector<Object> params = new Vector<>();
        params.add(pattern);
        params.add(fr);
        msg.obj = params;
        msg.sendToTarget();
    }

    private void OnRequestRenderInWorkerThreadCallback() {
    }

    /**
     * Only the first five arguments are sent; the handler reads them by position in this order.
     */
    private void PartDownloadedProcCallback(int docRef, long force, int downloaded, int total, String path, PDFViewCtrl viewCtrl2) {
        Thread.yield();
        Message msg = new Message();
        msg.setTarget(viewCtrl.downloadHandler);
        Vector<Object> params = new Vector<>();
        // The boxed types match the casts in the download handler: Integer, Long, Integer,
        // Integer, then String.
        params.add(Integer.valueOf(docRef));
        params.add(Long.valueOf(force));
        params.add(Integer.valueOf(downloaded));
        params.add(Integer.valueOf(total));
        params.add(path);
        msg.obj = params;
        msg.sendToTarget();
    }

    /**
     * A nonzero scale removes one thumbnail; otherwise negative pageNum and type clear everything,
     * positive pageNum with negative type clears one canvas, and both non-negative remove one
     * tile. Page 0 with a negative type matches none of these.
     */
    private void RemoveTileProc(int pageNum, long type, int scale) {
        // For example, pageNum -1 with type -1 clears the whole canvas cache, pageNum 3 with type
        // -1 clears only canvas 3, and scale 2 removes thumbnail 2 without looking at pageNum or
        // type.
        viewCtrl.renderLock.lock();
        if (scale == 0) {
            if (viewCtrl.canvasCache.isEmpty()) {
                // Each branch must unlock exactly once, because the lock is taken before the
                // branch.
                viewCtrl.renderLock.unlock();
            } else {
                try {
                    if (pageNum < 0 && type < 0) {
                        viewCtrl.canvasCache.clear();
                    } else if (pageNum > 0 && type < 0) {
                        viewCtrl.canvasCache.clearCanvas(pageNum);
                    } else if (pageNum >= 0 && type >= 0) {
                        viewCtrl.canvasCache.removeTile(pageNum, type);
                    }
                } finally {
                    viewCtrl.renderLock.unlock();
                }
            }
        } else {
            // The thumbnail branch runs even when the canvas cache is empty.
            try {
                viewCtrl.thumbCache.removeThumb(scale);
            } finally {
                viewCtrl.renderLock.unlock();
            }
        }
    }

    /**
     * Any earlier pending render is cancelled first so at most one is active.
     */
    private void RenderBegin(PDFViewCtrl viewCtrl2, boolean isBeginAndEnd) {
        if (viewCtrl.pendingRender != null) {
            viewCtrl.pendingRender.cancel();
            viewCtrl.pendingRender = null;
        }
        // A new PendingRender is made only for progressive rendering while scaleInProgress is
        // false; otherwise none is left after the cancel above.
        if (viewCtrl.progressiveRendering && !viewCtrl.scaleInProgress) {
            viewCtrl.pendingRender = new PendingRender(viewCtrl, viewCtrl.pageDelayMs, viewCtrl.slowDelayMs);
        }
        // Message 0 is sent only when isBeginAndEnd is set and a rendering listener exists.
        if (isBeginAndEnd && viewCtrl.renderingListener != null) {
            viewCtrl.renderHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Message 1 marks the end of rendering, matching message 0 sent at the start.
     */
    private void RenderEnd(boolean dec) {
        // Cancels any PendingRender that RenderBegin made, so none outlives the render.
        if (viewCtrl.pendingRender != null) {
            viewCtrl.pendingRender.cancel();
            viewCtrl.pendingRender = null;
        }
        if (dec && viewCtrl.renderingListener != null) {
            viewCtrl.renderHandler.sendEmptyMessage(1);
        }
    }

    private void ThumbAsyncHandlerProc(int docRef, boolean requestID, int[] buf, int len, int pageNum) {
        Thread.yield();
        Message msg = new Message();
        msg.setTarget(viewCtrl.thumbAsyncHandler);
        // When requestID is false the message is built but never sent.
        if (requestID) {
            Vector<Object> params = new Vector<>();
            params.add(Integer.valueOf(docRef));
            // The int array goes into the Vector by reference, so the handler sees the same buffer
            // this caller passed.
            params.add(buf);
            params.add(Integer.valueOf(len));
            params.add(Integer.valueOf(pageNum));
            msg.obj = params;
            msg.sendToTarget();
        }
    }
}
