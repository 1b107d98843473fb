/*
 * Hosts PDF pages drawn by a native engine inside an Android ViewGroup. The static wrappers
 * forward engine calls, mostly keyed by nativeCtrlHandle, and the Java side keeps scroll, zoom
 * limits, the tile cache and gesture state in step with the engine. Touch events go from
 * onTouchEvent to the gesture and scale detectors, whose listener classes call the *Internal and
 * scale methods; these offer the event to the ToolManager first and otherwise scroll, zoom or
 * slide pages themselves. onLayout feeds the view size to the engine and rebuilds tiling, and
 * onDraw assembles cached tiles, thumbnails, blank pages and a zoom snapshot under renderLock and
 * bitmapLock. setDoc, closeDoc and destroy serialize on docLock, and destroy zeroes both native
 * handles.
 */
package soldebex.PDF;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.VideoView;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.Common.Matrix2D;
import soldebex.Common.PDFNetException;
import soldebex.SDF.SecurityHandler;

/**
 * The PDFViewCtrl is the basic component that is used to render a PDF page and/or handle user
 * events.
 * <p/>
 * <p>Events are first sent to the {@link ToolManager}. If the {@link ToolManager}
 * ignores the event, it is processed by the PDFViewCtrl itself.
 */
public class PDFViewCtrl extends ViewGroup {
    /**
     * Set through setPendingLongPress; the next ACTION_UP in onTouchEvent clears it and reports
     * the release to the tools with type 4, unless a pending single tap or fling is handled first.
     */
    boolean pendingLongPress;
    /**
     * True when toolManager.onScaleBegin claimed the pinch; onScale and onScaleEnd then leave the
     * zoom alone, and only clearScaleHandledByTool resets it.
     */
    boolean scaleHandledByTool;
    boolean toolConsumedTouch;
    /**
     * Copy of the last ACTION_DOWN taken with MotionEvent.obtain, kept for the long press that
     * longPressHandler fires 500 ms later.
     */
    MotionEvent pendingDownEvent;
    /**
     * Cleared after each pass through the gesture detector in onTouchEvent; when set, the
     * scheduled long press message is removed.
     */
    boolean longPressTriggered;

    /**
     * Translation by the slide offset while a page slide is drawn; onDraw hands it to
     * toolManager.onDraw and resets it in its finally block, and getPageSlidingCanvasTransform
     * returns a copy of it.
     */
    private Matrix pageSlidingMatrix;
    /**
     * Scratch matrix reused by the thumbnail and zoom snapshot draws to map a source rectangle
     * onto a destination rectangle.
     */
    private Matrix tileMatrix;
    /**
     * Scratch rectangles refilled for each bitmap draw, so onDraw allocates no geometry objects
     * per tile.
     */
    private android.graphics.Rect srcRect;
    private android.graphics.Rect dstRect;
    private RectF srcRectF;
    private RectF dstRectF;
    private Paint paint;
    /**
     * Holds the current canvas and, during a page slide, the adjacent one; onDraw fills it from
     * index 0 each frame, so two slots are enough.
     */
    private CanvasTiles[] visibleCanvases;
    /**
     * Tile blits gathered for one canvas and drawn only after any fallback thumbnails, so present
     * tiles cover the thumbnails beneath them.
     */
    private LinkedList<RenderItem> pendingDrawItems;

    /**
     * Zoom captured by updateFocus; pinch targets are the detector's scale factor times this
     * value, and onDraw scales the snapshot by the current zoom divided by it.
     */
    private float zoomAtScaleStart;
    /**
     * Screen point the zoom is centred on; updated on each pinch event.
     */
    private float focusX;
    private float focusY;
    /**
     * Screen focus at the moment the snapshot was taken; onDraw places the snapshot so this pixel
     * lands on the focus's new position.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Previous pinch focus on screen; -1 means unset, and onScale scrolls by the distance the
     * focus moved between two events.
     */
    private float scrollAnchorX;
    private float scrollAnchorY;
    /**
     * Focus in canvas coordinates at snapshot time, multiplied by the current zoom in onDraw to
     * find where the snapshot's focus pixel now belongs.
     */
    private float focusCanvasX;
    private float focusCanvasY;
    /**
     * Focus in the coordinates of focusPageNumber, used in continuous modes to correct the
     * snapshot when that page's canvas position has moved.
     */
    private float focusPagePtX;
    private float focusPagePtY;
    private int focusPageNumber;

    /**
     * The document that is displayed inside this PDFViewCtrl.
     */
    PDFDoc doc;

    ErrorReportListener errorReportListener;
    ThumbAsyncListener thumbAsyncListener;
    RenderingListener renderingListener;
    /**
     * Makes onLayout call toolManager.onControlReady only if setDocInternal has not already done
     * so, since both set this flag.
     */
    private boolean toolManagerNotified;
    PasswordDialog passwordDialog;
    ToolManager toolManager;
    /**
     * Mirror of the native freeze flag set by setFreezeTileFlag; while true,
     * setPageViewModeInternal changes only the engine's mode and setPagePresentationMode skips its
     * zoom re-clamp and retiling.
     */
    private boolean freezeTile;

    // view modes
    private int pageViewMode;
    /**
     * Presentation mode code; isContinuousMode treats 2, 4 and 6 as continuous and isFacingMode
     * treats 3 to 6 as facing.
     */
    int pagePresentationMode;

    /**
     * Set true by drawToBitmap before drawing and cleared by onDraw when any tile is missing, so
     * updateFocus can throw away an incomplete snapshot.
     */
    private boolean bitmapDrawn;
    /**
     * When false, onTouchEvent returns true without passing events to the detectors or the tools.
     */
    private boolean interactionEnabled;
    /**
     * Lets onScrollInternal drive pageSlider in non-continuous modes and lets getCurrentPage
     * report the slider's page while sliding.
     */
    private boolean builtInSlidingEnabled;
    /**
     * Slop values passed to pageSlider.onDown when a tap is confirmed in a non-continuous mode.
     */
    int touchSlopX;
    int touchSlopY;
    PageSlider pageSlider;
    /**
     * Object posted by postObject and read by objectHandler; a newer post replaces one still
     * queued.
     */
    Object pendingObject;
    int pendingTileCount;
    /**
     * Page count cached by openDownloadedDoc once a downloaded document has been attached.
     */
    int pageCount;
    /**
     * 1 for left-to-right and -1 for right-to-left, as set by setRightToLeftLanguage; onDraw uses
     * its sign to choose whether a slide reveals the next or the previous canvas.
     */
    int rtlDirection;

    // PDFViewCtrl handle first, then RenderData handle
    long nativeCtrlHandle;
    /**
     * Second element of the array from PDFViewCtrlCreate; passed to thumbnail requests and
     * released by DestroyRenderData in destroy.
     */
    private long nativeRenderDataHandle;

    /**
     * Forces onLayout through its full pass even when the view size is unchanged; set by
     * refreshTiling, setDocInternal, updatePageLayout and closeDoc.
     */
    private boolean layoutDirty;
    /**
     * Zoom bounds from setZoomLimits; in zoom mode 2 they are factors of fitZoom, in mode 1
     * absolute values, and mode 3 does not enforce them.
     */
    private double minZoom;
    private double maxZoom;
    /**
     * 1, 2 or 3 as described at setZoomLimits; clampZoom and the mode 2 re-clamps in the layout
     * and mode setters read it.
     */
    private int zoomMode;
    /**
     * Zoom the engine chooses for the current page view mode; refreshed by getFitZoom, after page
     * changes in single page modes, after executeAction and after the first layout of a document.
     */
    private double fitZoom;

    // anchor of the current scroll gesture, in page coordinates
    private int focusPage;
    /**
     * Point under the finger in focusPage's page coordinates, stored by updateAnchorPage from
     * screenToPagePt.
     */
    private float anchorCanvasX;
    private float anchorCanvasY;
    /**
     * Set by each pinch step so the next scroll re-anchors at the finger's current position
     * instead of the point chosen before the pinch.
     */
    private boolean pendingFocusUpdate;

    /**
     * Search state shared with the watcher thread and handlers; findText and cancelFindText change
     * it inside synchronized(this).
     */
    boolean findTextRunning;
    boolean findTextCancelled;
    /**
     * Receives the searchUp flag when the native search call in findText throws.
     */
    boolean findTextAwaitingRetry;

    // text search listener
    TextSearchListener textSearchListener;

    // notification listeners
    DocDownloadListener docDownloadListener;
    PageChangeListener pageChangeListener;

    // initial anchor page
    int initialPage;

    // page number before last layout
    int lastLayoutPage;

    /**
     * Reset to 1 after a page change in a single page mode, just before a tile update is posted.
     */
    int tileLayoutVersion;
    DocLoadListener docLoadListener;
    /**
     * Raised by setDocInternal and lowered through clearDocLoading.
     */
    boolean docLoading;

    /**
     * When true, closeDoc and destroy also close the PDFDoc; setDoc sets it to false, so a
     * document passed in by the caller stays open after closeDoc.
     */
    private boolean closeDocOnDestroy;
    /**
     * Thread running FindTextWatcher for the current search; cancelFindText waits for it to end.
     */
    Thread findTextThread;
    /**
     * Drives flings; with scrollerBased the engine receives the whole fling distance at once and
     * computeScroll only animates the View's own scroll.
     */
    private Scroller scroller;
    CanvasCache canvasCache;
    ThumbCache thumbCache;
    PendingRender pendingRender;
    /**
     * Snapshot of the view taken by updateFocus at the start of a zoom and drawn scaled by onDraw
     * until fresh tiles cover it; onDraw and purgeMemory use it under bitmapLock.
     */
    Bitmap pageBitmap;
    /**
     * True from onScaleBegin to onScaleEnd; suppresses tile update requests and tool drawing in
     * onDraw and makes scroll calls non-direct in the engine.
     */
    boolean scaleInProgress;
    /**
     * True only while drawToBitmap runs; onDraw then draws tiles straight into the target and
     * skips the snapshot overlay, tool drawing and thumbnail fallbacks.
     */
    boolean drawingToBitmap;
    private boolean scrollerBased;
    /**
     * Set by setDocInternal; the next onLayout with a non-empty size reapplies both modes, scrolls
     * to the origin, records fitZoom and the page, and tells the tools the document has loaded.
     */
    private boolean needsRelayout;

    // page shown when the zoom snapshot was taken
    private int lastPageIndex;
    /**
     * Page the snapshot belongs to; onDraw overlays pageBitmap only while this equals
     * getCurrentPage, and 0 marks no usable snapshot.
     */
    int bitmapPage;

    // COLOR
    private int pageBgColor;
    private int bgDefault;

    /**
     * Raised by purgeMemory while it runs and by setPurging.
     */
    boolean purging;
    /**
     * Set by setDocLock; unlockDoc requests a render only when it was set.
     */
    private boolean docLocked;
    boolean progressiveRendering;
    int pageDelayMs;
    int slowDelayMs;
    /**
     * Selects type 1 in the release handling of onTouchEvent and is cleared there.
     */
    boolean singleTapPending;
    /**
     * Asks computeScroll to call onLayoutDone once no fling is animating; raised through
     * setPendingNotify.
     */
    boolean pendingNotify;
    /**
     * Together with longFlingPending this selects release type 2 in onTouchEvent; setFlingPending
     * raises it.
     */
    boolean flingPending;
    boolean longFlingPending;

    /**
     * Held by onDraw while it reads canvasCache and by gotoPageInternal around refreshTiling, so
     * the canvas entry is not replaced in the middle of a frame.
     */
    final Lock renderLock = new ReentrantLock();
    /**
     * Guards pageBitmap and bitmapPage in onDraw and purgeMemory.
     */
    final Lock bitmapLock = new ReentrantLock();
    /**
     * View size from the last onLayout; it is also the visible window used when drawing and the
     * size of the zoom snapshot.
     */
    int pageWidth = 0;
    int pageHeight = 0;
    /**
     * Size of the engine's tiling region; serves as the scroll range and as the width and height
     * that the tile cache entries are checked against.
     */
    int viewCanvasWidth = 0;
    int viewCanvasHeight = 0;
    /**
     * Serializes attaching and releasing the document in setDoc, closeDoc and destroy.
     */
    private final Lock docLock = new ReentrantLock();
    private boolean zoomEnabled = true;

    // input modifiers
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new PDFViewGestureListener(this), null, true);
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new PDFViewScaleListener(this));

    // various handlers
    Handler thumbHandler = new ThumbnailHandler(this);
    /**
     * Told through onSnapshotFailed when updateFocus cannot take the zoom snapshot.
     */
    PageChangeHelper renderHelper = new DefaultPageChangeHelper(this);
    private Handler layoutHandler = new LayoutHandler(this);
    Handler tileUpdateHandler = new TileUpdateHandler(this);
    Handler pageSlideHandler = new PageSlideHandler(this);
    /**
     * Message 1 is queued for 500 ms after each ACTION_DOWN in onTouchEvent, because the gesture
     * detector's own long press is turned off in initView.
     */
    private Handler longPressHandler = new LongPressHandler(this);
    /**
     * Message 0 is queued 1000 ms after the pinch starts or the zoom last changes, and removed in
     * onScaleEnd.
     */
    private Handler scaleEndHandler = new ScaleEndHandler(this);
    /**
     * Message 0 is queued 200 ms after a single tap up; onTouchEvent removes it and dispatches it
     * at once when a new event arrives first.
     */
    private Handler singleTapHandler = new SingleTapHandler(this);
    /**
     * Carries postObject's message 0, flushed the same way as singleTapHandler when a touch
     * arrives.
     */
    private Handler objectHandler = new ObjectHandler(this);
    Handler refreshHandler = new RefreshHandler(this);
    Handler downloadHandler = new DownloadHandler(this);
    Handler renderHandler = new RenderHandler(this);
    Handler textSearchHandler = new TextSearchHandler(this);
    Handler findTextHandler = new FindTextHandler(this);
    Handler errorReportHandler = new ErrorReportHandler(this);
    Handler thumbAsyncHandler = new ThumbAsyncHandler(this);

    // state kept by the gesture listeners, the page change handler and the download handler
    boolean pendingDoubleTap, scrolling, flinging, scaleEnded, pinching, scaling, zooming;
    int currentPage, previousPage, pageChangeState, completedCount;

    /**
     * Initialize an instance of a PDFViewCtrl.
     *
     * @param context The context to which the PDFViewCtrl belongs.
     * @param attrs The attributes for the PDFViewCtrl.
     */
    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shared setup; field initialisers have already run by the time the constructor body calls
        // it.
        initView();
    }

    /**
     * Initialize an instance of a PDFViewCtrl.
     *
     * @param context The context to which the PDFViewCtrl belongs.
     * @param attrs The attributes for the PDFViewCtrl.
     * @param defStyle the default style.
     */
    public PDFViewCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The static wrappers from here down to GetCurCanvasId each pass their arguments to
     * PDFViewEngine unchanged and add no checks of their own, so after destroy they receive a
     * handle of 0.
     */
    private static void Update(long handle, boolean redraw) { PDFViewEngine.Update(handle, redraw); }

    private static void Update(long handle, long annot) { PDFViewEngine.Update(handle, annot); }

    private static void Update(long handle, long annot, int page_num) { PDFViewEngine.Update(handle, annot, page_num); }

    private static void UpdateField(long handle, long field) { PDFViewEngine.UpdateField(handle, field); }

    private static long GetAnnotationAt(long handle, int x, int y, double num1, double num2) { return PDFViewEngine.GetAnnotationAt(handle, x, y, num1, num2); }

    private static void ClearSelection(long handle) { PDFViewEngine.ClearSelection(handle); }

    private static boolean HasSelection(long handle) { return PDFViewEngine.HasSelection(handle); }

    private static void FindTextAsync(long handle, String pattern, boolean case_sensitive, boolean whole_word, boolean reg_expression, boolean search_up) { PDFViewEngine.FindTextAsync(handle, pattern, case_sensitive, whole_word, reg_expression, search_up); }

    private static void CancelFindText(long handle) { PDFViewEngine.CancelFindText(handle); }

    static double GetFindTextProgress(long handle) { return PDFViewEngine.GetFindTextProgress(handle); }

    private static void CancelRendering(long handle) { PDFViewEngine.CancelRendering(handle); }

    private static void Destroy(long handle) { PDFViewEngine.Destroy(handle); }

    private static void SetDefaultPageColor(long handle, byte red, byte green, byte blue) { PDFViewEngine.SetDefaultPageColor(handle, red, green, blue); }

    private static void SetDrawAnnotations(long handle, boolean draw_annots) { PDFViewEngine.SetDrawAnnotations(handle, draw_annots); }

    private static void SetGamma(long handle, double gamma) { PDFViewEngine.SetGamma(handle, gamma); }

    private static void SetImageSmoothing(long handle, boolean imagesmoothing) { PDFViewEngine.SetImageSmoothing(handle, imagesmoothing); }

    private static void SetAntiAliasing(long handle, boolean alliasing) { PDFViewEngine.SetAntiAliasing(handle, alliasing); }

    private static void SetPathHinting(long handle, boolean hinting) { PDFViewEngine.SetPathHinting(handle, hinting); }

    private static void SetCaching(long handle, boolean enabled) { PDFViewEngine.SetCaching(handle, enabled); }

    private static void SetUrlExtraction(long handle, boolean enabled) { PDFViewEngine.SetUrlExtraction(handle, enabled); }

    /**
     * Returns two handles: initView stores index 0 as nativeCtrlHandle and index 1 as
     * nativeRenderDataHandle; the RenderCallback carries this view to the engine.
     */
    private long[] PDFViewCtrlCreate(RenderCallback callee) { return PDFViewEngine.PDFViewCtrlCreate(callee); }

    private static void SetDoc(long handle, long docGetSDFDoc) { PDFViewEngine.SetDoc(handle, docGetSDFDoc); }

    static long GetDoc(long handle) { return PDFViewEngine.GetDoc(handle); }

    private static double GetCanvasHeight(long handle) { return PDFViewEngine.GetCanvasHeight(handle); }

    private static double GetCanvasWidth(long handle) { return PDFViewEngine.GetCanvasWidth(handle); }

    private static double GetZoom(long handle) { return PDFViewEngine.GetZoom(handle); }

    private static int GetPageViewMode(long handle) { return PDFViewEngine.GetPageViewMode(handle); }

    private static void SetPageViewMode(long handle, int viewmode) { PDFViewEngine.SetPageViewMode(handle, viewmode); }

    private static void SetHighlightFields(long handle, boolean boolean1) { PDFViewEngine.SetHighlightFields(handle, boolean1); }

    /**
     * memlimit is in bytes; setRenderedContentCacheSize converts its megabytes before calling.
     */
    private static void SetMemInfo(long handle, double purgability, double memlimit) { PDFViewEngine.SetMemInfo(handle, purgability, memlimit); }

    private static void SetupThumbnails(long handle, boolean async, boolean generate, boolean buffer, int size, long downloader, double current_page) { PDFViewEngine.SetupThumbnails(handle, async, generate, buffer, size, downloader, current_page); }

    private static void SetPagePresentationMode(long handle, int viewmode) { PDFViewEngine.SetPagePresentationMode(handle, viewmode); }

    private static int GetPagePresentationMode(long handle) { return PDFViewEngine.GetPagePresentationMode(handle); }

    private static int GetPagesCount(long handle) { return PDFViewEngine.GetPagesCount(handle); }

    private static boolean Select(long handle, double x1, double y1, double x2, double y2) { return PDFViewEngine.Select(handle, x1, y1, x2, y2); }

    private static boolean SelectBySelection(long handle, long selection) { return PDFViewEngine.SelectBySelection(handle, selection); }

    static String SelectionGetAsUnicode(long selection) { return PDFViewEngine.SelectionGetAsUnicode(selection); }

    static double[] SelectionGetQuads(long selection) { return PDFViewEngine.SelectionGetQuads(selection); }

    private static boolean SetCurrentPage(long handle, int pagenum) { return PDFViewEngine.SetCurrentPage(handle, pagenum); }

    private static int GetCurrentPage(long handle) { return PDFViewEngine.GetCurrentPage(handle); }

    private static int GetSelectionBeginPage(long handle) { return PDFViewEngine.GetSelectionBeginPage(handle); }

    private static int GetSelectionEndPage(long handle) { return PDFViewEngine.GetSelectionEndPage(handle); }

    /**
     * The conversion wrappers return a two-element array holding x then y, which is how their
     * callers read it.
     */
    private static double[] ConvCanvasPtToScreenPt(long handle, double x, double y) { return PDFViewEngine.ConvCanvasPtToScreenPt(handle, x, y); }

    private static double[] ConvScreenPtToCanvasPt(long handle, double x, double y) { return PDFViewEngine.ConvScreenPtToCanvasPt(handle, x, y); }

    private static double[] ConvPagePtToScreenPt(long handle, double x, double y, int pageNumber) { return PDFViewEngine.ConvPagePtToScreenPt(handle, x, y, pageNumber); }

    private static double[] ConvPagePtToCanvasPt(long handle, double x, double y, int pageNumber) { return PDFViewEngine.ConvPagePtToCanvasPt(handle, x, y, pageNumber); }

    private static double[] ConvScreenPtToPagePt(long handle, double x, double y, int pageNumber) { return PDFViewEngine.ConvScreenPtToPagePt(handle, x, y, pageNumber); }

    /**
     * Returns page rectangles as a flat array in groups of five: page number, then x1, y1, x2, y2,
     * as read by drawPageContent, drawAdjacentPages and getCurrentPage.
     */
    private static double[] GetPageRects(long handle, double x1, double y1, double x2, double y2) { return PDFViewEngine.GetPageRects(handle, x1, y1, x2, y2); }

    private static int GetPageNumberFromScreenPt(long handle, double x, double y) { return PDFViewEngine.GetPageNumberFromScreenPt(handle, x, y); }

    private static int GetRotation(long handle) { return PDFViewEngine.GetRotation(handle); }

    private static void OnScroll(long handle, int x, int y, boolean direct) { PDFViewEngine.OnScroll(handle, x, y, direct); }

    private static void OnSize(long handle, int w, int h, int qual, boolean force) { PDFViewEngine.OnSize(handle, w, h, qual, force); }

    private static boolean SetZoom(long handle, double zoom, boolean refreshed) { return PDFViewEngine.SetZoom(handle, zoom, refreshed); }

    private static boolean SetZoom(long handle, int x, int y, double zoom, boolean force) { return PDFViewEngine.SetZoom(handle, x, y, zoom, force); }

    private static boolean SmartZoom(long handle, int x, int y) { return PDFViewEngine.SmartZoom(handle, x, y); }

    private static boolean GotoFirstPage(long handle) { return PDFViewEngine.GotoFirstPage(handle); }

    private static boolean GotoLastPage(long handle) { return PDFViewEngine.GotoLastPage(handle); }

    private static boolean GotoNextPage(long handle) { return PDFViewEngine.GotoNextPage(handle); }

    private static boolean GotoPreviousPage(long handle) { return PDFViewEngine.GotoPreviousPage(handle); }

    private static void RequestRender(long handle) { PDFViewEngine.RequestRender(handle); }

    private static boolean IsFinishedRendering(long handle, boolean ems) { return PDFViewEngine.IsFinishedRendering(handle, ems); }

    private static double GetHScrollPos(long handle) { return PDFViewEngine.GetHScrollPos(handle); }

    private static int[] GetVisiblePages(long handle) { return PDFViewEngine.GetVisiblePages(handle); }

    private static int GetTilingRegionWidth(long handle) { return PDFViewEngine.GetTilingRegionWidth(handle); }

    private static int GetTilingRegionHeight(long handle) { return PDFViewEngine.GetTilingRegionHeight(handle); }

    private static int GetCellSideLength(long handle) { return PDFViewEngine.GetCellSideLength(handle); }

    private static int GetCellPerRow(long handle) { return PDFViewEngine.GetCellPerRow(handle); }

    private static int GetCellPerCol(long handle) { return PDFViewEngine.GetCellPerCol(handle); }

    private static int GetPrevCanvasId(long handle, int canvasId) { return PDFViewEngine.GetPrevCanvasId(handle, canvasId); }

    private static int GetNextCanvasId(long handle, int canvasId) { return PDFViewEngine.GetNextCanvasId(handle, canvasId); }

    private static double GetVScrollPos(long handle) { return PDFViewEngine.GetVScrollPos(handle); }

    private static long GetSelection(long handle, int find_mode) { return PDFViewEngine.GetSelection(handle, find_mode); }

    private static long GetDeviceTransform(long handle, int page_num) { return PDFViewEngine.GetDeviceTransform(handle, page_num); }

    private static void ExecuteAction(long handle, long action) { PDFViewEngine.ExecuteAction(handle, action); }

    static void DownloaderOpened(long handle, long downloader) { PDFViewEngine.DownloaderOpened(handle, downloader); }

    static void DownloaderFinishedDownload(long handle, long downloader) { PDFViewEngine.DownloaderFinishedDownload(handle, downloader); }

    static void DownloaderUpdateOutline(long handle, long downloader) { PDFViewEngine.DownloaderUpdateOutline(handle, downloader); }

    private static boolean DownloaderUpdatePage(long handle, long downloader, int page, int finished) { return PDFViewEngine.DownloaderUpdatePage(handle, downloader, page, finished); }

    private static boolean DownloaderIsCorrectDoc(long handle, long downloader) { return PDFViewEngine.DownloaderIsCorrectDoc(handle, downloader); }

    static void DownloaderUpdateThumb(long handle, long downloader, int page, int success) { PDFViewEngine.DownloaderUpdateThumb(handle, downloader, page, success); }

    private static void UpdateOCGContext(long handle) { PDFViewEngine.UpdateOCGContext(handle); }

    private static int GetColorPostProcessMode(long p) { return PDFViewEngine.GetColorPostProcessMode(p); }

    private static void SetTextSelectionMode(long handle, int mode) { PDFViewEngine.SetTextSelectionMode(handle, mode); }

    private static void SetColorPostProcessMode(long handle, int mode) { PDFViewEngine.SetColorPostProcessMode(handle, mode); }

    private static void CloseDoc(long handle) { PDFViewEngine.CloseDoc(handle); }

    private static void SetVerticalAlign(long handle, int align) { PDFViewEngine.SetVerticalAlign(handle, align); }

    private static void SetHorizontalAlign(long handle, int align) { PDFViewEngine.SetHorizontalAlign(handle, align); }

    private static void SetPageTransparencyGrid(long handle, boolean draw_boders) { PDFViewEngine.SetPageTransparencyGrid(handle, draw_boders); }

    private static LinkInfo GetLinkAt(long l, int x, int y) { return PDFViewEngine.GetLinkAt(l, x, y); }

    static void PushViewingStates(long l) { PDFViewEngine.PushViewingStates(l); }

    private static long GetOCGContext(long l) { return PDFViewEngine.GetOCGContext(l); }

    private static void SetOCGContext(long l, long lPointer) { PDFViewEngine.SetOCGContext(l, lPointer); }

    private static void SetPageRefViewMode(long l, int i) { PDFViewEngine.SetPageRefViewMode(l, i); }

    private static int GetPageRefViewMode(long l) { return PDFViewEngine.GetPageRefViewMode(l); }

    private static void UpdatePageLayout(long l) { PDFViewEngine.UpdatePageLayout(l); }

    private static void SetRightToLeftLanguage(long l, boolean b) { PDFViewEngine.SetRightToLeftLanguage(l, b); }

    private static void SetFreezeTile(long l, boolean freezeTile) { PDFViewEngine.SetFreezeTile(l, freezeTile); }

    private static void SetOverprint(long handle, int setting) { PDFViewEngine.SetOverprint(handle, setting); }

    private static void SetPageBorderVisibility(long m_pdfViewCtrl, boolean is_visible) { PDFViewEngine.SetPageBorderVisibility(m_pdfViewCtrl, is_visible); }

    private static void DocLock(long handle, boolean write_lock) { PDFViewEngine.DocLock(handle, write_lock); }

    private static void DocUnlock(long handle) { PDFViewEngine.DocUnlock(handle); }

    private static void PopViewingStates(long handle, boolean impose_dist_range) { PDFViewEngine.PopViewingStates(handle, impose_dist_range); }

    private static boolean DocTryLock(long handle, int lock_type) { return PDFViewEngine.DocTryLock(handle, lock_type); }

    private static void DocLockRead(long handle) { PDFViewEngine.DocLockRead(handle); }

    private static void DocUnlockRead(long handle) { PDFViewEngine.DocUnlockRead(handle); }

    private static void RotateCounterClockwise(long l) { PDFViewEngine.RotateCounterClockwise(l); }

    private static void RotateClockwise(long l) { PDFViewEngine.RotateClockwise(l); }

    private static void PurgeMemory(long m_pdfViewCtrl) { PDFViewEngine.PurgeMemory(m_pdfViewCtrl); }

    private static void CancelAllThumbRequests(long l) { PDFViewEngine.CancelAllThumbRequests(l); }

    private static void DestroyRenderData(long renderDataHandle, long downloaderPointer, long progressiveRenderThread, long renderCallback, long tilePendingClass, long pduttonsCache) { PDFViewEngine.DestroyRenderData(renderDataHandle, downloaderPointer, progressiveRenderThread, renderCallback, tilePendingClass, pduttonsCache); }

    private static void GetThumbAsync(long pdfView, long pageNumber, long renderDataHandle) { PDFViewEngine.GetThumbAsync(pdfView, pageNumber, renderDataHandle); }

    static void DoProgressiveRender(long pdfViewCtrlHandle) { PDFViewEngine.DoProgressiveRender(pdfViewCtrlHandle); }

    static int GetCurCanvasId(long handle) { return PDFViewEngine.GetCurCanvasId(handle); }

    /**
     * Checks the engine's tile grid against the grid that the tiling region needs and re-registers
     * the current canvas when anything differs; gotoPageInternal calls it with renderLock held.
     */
    final void refreshTiling() {
        int curCanvasId = GetCurCanvasId(nativeCtrlHandle);
        CanvasTiles curCanvas = canvasCache.getCanvas(curCanvasId);
        int cellSize = GetCellSideLength(nativeCtrlHandle);
        int cellPerRow = GetCellPerRow(nativeCtrlHandle);
        int cellPerCol = GetCellPerCol(nativeCtrlHandle);
        // Example: a 1000 pixel wide region with 256 pixel cells needs ceil(3.9) = 4 cells per
        // row, so an engine grid of 3 per row counts as a mismatch.
        int expectedCellPerRow = (int) Math.ceil((double) viewCanvasWidth / cellSize);
        int expectedCellPerCol = (int) Math.ceil((double) viewCanvasHeight / cellSize);

        // A mismatch sets layoutDirty so the requested layout runs its full pass instead of
        // returning early.
        if (expectedCellPerRow != cellPerRow || expectedCellPerCol != cellPerCol) {
            layoutDirty = true;
            requestLayout();
        }

        // The cache entry is replaced only when its size or grid differs, so an unchanged entry is
        // left alone.
        if (curCanvas == null ||
                curCanvas.width != viewCanvasWidth ||
                curCanvas.height != viewCanvasHeight ||
                curCanvas.cellSideLength != cellSize ||
                curCanvas.cellsPerRow != cellPerRow ||
                curCanvas.cellsPerCol != cellPerCol)
            canvasCache.setCanvas(curCanvasId, viewCanvasWidth, viewCanvasHeight, cellSize, cellPerRow, cellPerCol);
    }

    /**
     * Rounds the engine's horizontal scroll to the nearest integer for non-negative values, for
     * example 12.6 to 13 and 12.4 to 12; scrollBy and scrollTo move the View to this value.
     */
    final int getScrollXInt() {
        return (int) (GetHScrollPos(nativeCtrlHandle) + 0.5);
    }

    final int getScrollYInt() {
        return (int) (GetVScrollPos(nativeCtrlHandle) + 0.5);
    }

    /**
     * Reloads the tiling region size from the engine and registers the current canvas
     * unconditionally; callers follow it with scrollTo so the View's scroll matches the new
     * geometry.
     */
    private void updateTiling() {
        viewCanvasWidth = GetTilingRegionWidth(nativeCtrlHandle);
        viewCanvasHeight = GetTilingRegionHeight(nativeCtrlHandle);
        canvasCache.setCanvas(GetCurCanvasId(nativeCtrlHandle), viewCanvasWidth, viewCanvasHeight, GetCellSideLength(nativeCtrlHandle), GetCellPerRow(nativeCtrlHandle), GetCellPerCol(nativeCtrlHandle));
    }

    /**
     * Measures the fit zoom: the engine state is pushed, tiles frozen, the page view mode
     * reapplied so the engine recomputes its fit, and the zoom read; the finally block unfreezes
     * and pops the saved state even if a call throws.
     */
    private double getFitZoom() {
        getZoom();
        try {
            setFreezeTileFlag(true);
            PushViewingStates(nativeCtrlHandle);

            SetPageViewMode(nativeCtrlHandle, pageViewMode);
            return getZoom();
        } finally {
            setFreezeTileFlag(false);
            popViewingState(true);
        }
    }

    /**
     * Drops queued messages and callbacks from the gesture, tile, page slide, search, download,
     * layout and render handlers; errorReportHandler and thumbAsyncHandler keep theirs.
     */
    private void cancelPendingHandlers() {
        thumbHandler.removeCallbacksAndMessages(null);
        tileUpdateHandler.removeCallbacksAndMessages(null);
        scaleEndHandler.removeCallbacksAndMessages(null);
        longPressHandler.removeCallbacksAndMessages(null);

        pageSlider.handler.removeCallbacksAndMessages(null);
        pageSlideHandler.removeCallbacksAndMessages(null);

        singleTapHandler.removeCallbacksAndMessages(null);
        objectHandler.removeCallbacksAndMessages(null);
        findTextHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
        layoutHandler.removeCallbacksAndMessages(null);
        renderHandler.removeCallbacksAndMessages(null);
        textSearchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts the fields into their starting state, configures paint and the View, and creates the
     * native control; both constructors call it.
     */
    private void initView() {
        // reset states
        toolManagerNotified = false;
        scrollerBased = true;
        scaleInProgress = false;
        drawingToBitmap = false;
        needsRelayout = false;

        progressiveRendering = true;
        pageDelayMs = 2000;
        slowDelayMs = 750;

        lastPageIndex = 0;
        singleTapPending = false;
        pendingNotify = false;
        flingPending = false;
        longFlingPending = false;

        layoutDirty = false;
        scaleHandledByTool = false;
        purging = false;
        bitmapPage = 0;
        textSearchListener = null;
        findTextRunning = false;
        findTextCancelled = false;
        findTextAwaitingRetry = false;
        pageChangeListener = null;
        initialPage = 1;
        lastLayoutPage = 1;
        tileLayoutVersion = 1;
        docDownloadListener = null;
        renderingListener = null;
        docLoadListener = null;
        docLoading = false;
        errorReportListener = null;
        freezeTile = false;
        // With zoomMode 3 these bounds are stored but not enforced until setZoomLimits picks
        // another mode.
        minZoom = 0.0;
        maxZoom = 500000.0;
        // 3: zoom is not limited
        zoomMode = 3;
        fitZoom = 1.0;
        pageViewMode = 0;
        // Mode 2 counts as continuous for isContinuousMode, so a new view starts in a continuous
        // layout.
        pagePresentationMode = 2;

        // initialize dialogs
        passwordDialog = new PasswordDialog(this, getContext());

        visibleCanvases = new CanvasTiles[2];
        pendingDrawItems = new LinkedList<RenderItem>();
        // The default background goes on the View itself; page rectangles use pageBgColor through
        // paint.
        bgDefault = 0xFFBEBEBE;
        setBackgroundColor(bgDefault);

        pageBgColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);

        // color
        paint = new Paint();
        paint.setColor(pageBgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Tiles are drawn 1:1, so filtering stays off and is switched on only around the scaled
        // thumbnail draws.
        paint.setFilterBitmap(false);

        doc = null;
        closeDocOnDestroy = false;

        canvasCache = new CanvasCache();
        thumbCache = new ThumbCache();

        // scrolling
        scroller = new Scroller(getContext());

        tileMatrix = new Matrix();
        pageSlidingMatrix = new Matrix();
        srcRect = new android.graphics.Rect();
        dstRect = new android.graphics.Rect();
        srcRectF = new RectF();
        dstRectF = new RectF();

        // disable long press since long press is manually handled
        gestureDetector.setIsLongpressEnabled(false);

        interactionEnabled = true;
        toolConsumedTouch = false;

        setFocusable(true);
        setFocusableInTouchMode(true);

        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        setWillNotDraw(false);
        builtInSlidingEnabled = true;
        // Slop values handed to the page slider on each confirmed tap in non-continuous modes.
        touchSlopX = 2000;
        touchSlopY = 1000;
        pageSlider = new PageSlider(this);
        pendingObject = null;
        pendingTileCount = 0;
        pageCount = 0;

        // Left-to-right until setRightToLeftLanguage(true) switches it to -1.
        rtlDirection = 1;

        // If native creation throws, the exception is swallowed and both handles stay 0, so later
        // wrapper calls receive 0.
        try {
            long ret_array[] = PDFViewCtrlCreate(new RenderCallback(this));
            nativeCtrlHandle = ret_array[0];
            nativeRenderDataHandle = ret_array[1];

            // disable image smoothing
            setImageSmoothing(false);

            // disable internal caching
            setCaching(false);

            // turn off overprint emulation
            setOverprint(0);

            // setup view mode
            setPageViewMode(pageViewMode);
            // setPagePresentationMode returns early only when the engine already reports the same
            // mode, so this call also brings the engine in line with the Java field.
            setPagePresentationMode(pagePresentationMode);

            // set cache
            long vmsizeMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
            if (vmsizeMB <= 24) {
                setRenderedContentCacheSize((long) (vmsizeMB * 0.35));
            } else {
                setRenderedContentCacheSize((long) (vmsizeMB * 0.5));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the page under a screen point and the point's position on that page;
     * onScrollInternal later maps that page point back to the screen and scrolls by the gap, so
     * the same content stays under the finger.
     */
    private void updateAnchorPage(float xc, float yc) {
        focusPage = getPageNumberFromScreenPt(xc, yc);
        // A point between or outside pages yields 0 or less, so the current page serves as the
        // anchor page instead.
        if (focusPage <= 0) {
            // If document is currently empty
            focusPage = getCurrentPage();
        }

        double[] vals = screenToPagePt((double) xc, (double) yc, focusPage);
        anchorCanvasX = (float) vals[0];
        anchorCanvasY = (float) vals[1];
    }

    /**
     * Applies a page view mode code from 0 to 3 and, unless tiles are frozen, re-clamps the zoom
     * and rebuilds tiling; refreshed forces the work even when the engine already has this mode,
     * which is how onDoubleTapInternal returns to the fit zoom.
     */
    private void setPageViewModeInternal(int viewMode, boolean refreshed) {
        if (viewMode < 0 || viewMode > 3)
            return;

        // make sure we are finished scrolling
        if (getPageViewMode() != viewMode || refreshed) {
            // In scroller-based mode a fling has already moved the engine to the fling's end while
            // the View is part way; after stopping it, scrollBy moves the engine by the difference
            // so both agree on where the view stopped.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                if (scrollerBased && doc != null) {
                    final int x = getScrollX() - getScrollXInt();
                    final int y = getScrollY() - getScrollYInt();
                    if (x != 0 || y != 0)
                        scrollBy(x, y);
                }
            }

            SetPageViewMode(nativeCtrlHandle, viewMode);

            // When frozen, as inside getFitZoom, only the engine's mode changes; the Java field,
            // layout and tiling stay untouched.
            if (!freezeTile) {
                pageViewMode = viewMode;
                requestLayout();
                // 2: zoom limits are relative to the fit zoom
                if (doc != null && zoomMode == 2) {
                    // In zoom mode 2 the limits scale with the fit zoom of the new mode. Example:
                    // minZoom 0.5 and a fit of 2.0 give a floor of 1.0, so a zoom of 0.8 is raised
                    // to 1.0; setZoomValue retiles and scrolls itself, hence the early return.
                    double currentMinValue, currentMaxValue;
                    double zoomVal = getZoom();
                    fitZoom = getFitZoom();
                    currentMinValue = minZoom * fitZoom;
                    currentMaxValue = maxZoom * fitZoom;

                    if (zoomVal < currentMinValue) {
                        setZoomValue(currentMinValue);
                        return;
                    }

                    if (zoomVal > currentMaxValue) {
                        setZoomValue(currentMaxValue);
                        return;
                    }
                }
                updateTiling();
                scrollTo(getScrollXInt(), getScrollYInt());
            }
        }
    }

    /**
     * Draws each page overlapping the window that starts at posX, posY and spans the view size: a
     * thumbnail cropped to the visible part when drawThumbnails is true and one is cached,
     * otherwise a rectangle in the page colour. onDraw uses it with thumbnails off as a snapshot
     * background and with them on when tiles are missing.
     */
    private void drawPageContent(Canvas canvas, int scrollX, int scrollY, int posX, int posY, boolean drawThumbnails) {
        double[] pageRects = getPageRects(posX, posY, (pageWidth + posX), (pageHeight + posY));

        if (pageRects != null) {
            // Each page takes five doubles: the page number followed by x1, y1, x2, y2.
            final int numAdjacentPages = pageRects.length / 5;

            for (int i = 0; i < numAdjacentPages; i++) {
                final int base = i * 5;
                final int ii = (int) pageRects[base];
                boolean pageElementDrawn = false;

                if (drawThumbnails) {
                    Bitmap bmp = getPageBitmap(ii);

                    if (bmp != null) {
                        final float bitmapWidth = bmp.getWidth();
                        final float bitmapHeight = bmp.getHeight();
                        final float posX1 = (float) pageRects[base + 1];
                        final float posY1 = (float) pageRects[base + 2];
                        final float posX2 = (float) pageRects[base + 3];
                        final float posY2 = (float) pageRects[base + 4];
                        final float deltaX = posX2 - posX1;
                        final float deltaY = posY2 - posY1;
                        // The page rectangle is clipped to the view window and the same fractions
                        // of the thumbnail form the source. Example: page x from 100 to 500,
                        // window from 200, thumbnail 80 wide: (200 - 100) / 400 = 0.25, so the
                        // source starts at 20.
                        float picX1 = Math.max(scrollX, posX1);
                        float picY1 = Math.max(scrollY, posY1);
                        float picX2 = Math.min(pageWidth + scrollX, posX2);
                        float picY2 = Math.min(pageHeight + scrollY, posY2);

                        // set-up source
                        srcRectF.set(((picX1 - posX1) / deltaX) * bitmapWidth, ((picY1 - posY1) / deltaY) * bitmapHeight, bitmapWidth * ((picX2 - posX1) / deltaX), bitmapHeight * ((picY2 - posY1) / deltaY));
                        dstRectF.set(picX1, picY1, picX2, picY2);
                        tileMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
                        // Filtering is switched on only for this scaled draw and turned off again
                        // because tiles are drawn without it.
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(bmp, tileMatrix, paint);
                        paint.setFilterBitmap(false);

                        pageElementDrawn = true;
                    }
                }

                if (!pageElementDrawn) {
                    // page content is not available, draw a blank page
                    canvas.drawRect((float) pageRects[base + 1], (float) pageRects[base + 2], (float) pageRects[base + 3], (float) pageRects[base + 4], paint);
                }
            }
        }
    }

    /**
     * Draws the pages of the canvas next to the current one during a slide: rectangles are
     * relative to that canvas and clipped to the view size, then shifted right by index and down
     * by scrollY. Entries with a page number of 0 or less are skipped, and pages without a
     * thumbnail get a blank rectangle.
     */
    private void drawAdjacentPages(Canvas canvas, double[] adjRects, int index, int scrollY, boolean direction) {
        final int numAdjacentPages = adjRects.length / 5;
        for (int i = 0; i < numAdjacentPages; i++) {
            final int base = i * 5;
            final int currPage = (int) adjRects[base];
            if (currPage > 0) {
                boolean pageElementDrawn = false;
                Bitmap bitmap = getPageBitmap(currPage);

                if (bitmap != null) {
                    final float bitmapWidth = bitmap.getWidth();
                    final float bitmapHeight = bitmap.getHeight();
                    final float posX1 = (float) adjRects[base + 1];
                    final float posY1 = (float) adjRects[base + 2];
                    final float posX2 = (float) adjRects[base + 3];
                    final float posY2 = (float) adjRects[base + 4];
                    final float deltaX = posX2 - posX1;
                    final float deltaY = posY2 - posY1;
                    float picX1 = Math.max(0.0F, posX1);
                    float picY1 = Math.max(0.0F, posY1);
                    float picX2 = Math.min(pageWidth + 0, posX2);
                    float picY2 = Math.min(pageHeight + 0, posY2);

                    // set-up source
                    srcRectF.set(((picX1 - posX1) / deltaX) * bitmapWidth, ((picY1 - posY1) / deltaY) * bitmapHeight, bitmapWidth * ((picX2 - posX1) / deltaX), bitmapHeight * ((picY2 - posY1) / deltaY));
                    dstRectF.set((index + picX1), (scrollY + picY1), (index + picX2), (scrollY + picY2));
                    tileMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(bitmap, tileMatrix, paint);
                    paint.setFilterBitmap(false);

                    pageElementDrawn = true;
                }

                if (!pageElementDrawn) {
                    // page content is not available, draw a blank page
                    canvas.drawRect((float) index + (float) adjRects[base + 1], (float) scrollY + (float) adjRects[base + 2], (float) index + (float) adjRects[base + 3], (float) scrollY + (float) adjRects[base + 4], paint);
                }
            }
        }
    }

    /**
     * Attaches a document after cancelling rendering and emptying both caches, so no tiles or
     * thumbnails of the old document remain. The synchronous path hands the document to the engine
     * and on failure clears doc and rethrows as PDFNetException; the asynchronous path, used by
     * openDownloadedDoc, only stores the Java object. The flags set at the end make the next
     * onLayout do first-document setup.
     */
    private void setDocInternal(PDFDoc doc, boolean async) throws PDFNetException {
        cancelRendering();
        canvasCache.clear();
        thumbCache.clear();
        // Below API level 11 a collection is forced right after the caches let go of their
        // bitmaps.
        if (Build.VERSION.SDK_INT < 11) {
            System.gc();
        }

        if (!async) {
            try {
                SetDoc(nativeCtrlHandle, doc.getHandle());
                this.doc = doc;
            } catch (Exception e) {
                this.doc = null;
                invalidate();
                throw new PDFNetException("", 0L, "PDFViewCtrl.java", "setDocHelper", e.getMessage());
            }
        } else {
            this.doc = doc;
        }

        // reset tool handler if needed
        notifyToolsLayout();
        // onControlReady fires here and toolManagerNotified keeps onLayout from firing it again.
        if (toolManager != null) {
            toolManagerNotified = true;
            toolManager.onControlReady();
        }

        docLoading = true;
        needsRelayout = true;
        layoutDirty = true;

        requestLayout();
    }

    /**
     * The quick zoom path: updateFocus first snapshots the current view so onDraw can show it
     * scaled until new tiles arrive, then the clamped zoom is applied about the focus and tiling
     * and scroll are refreshed.
     */
    private boolean zoomAtPoint(float x, float y, double zoom) {
        updateFocus(x, y);

        double newzoom = clampZoom(zoom);

        boolean ret = SetZoom(nativeCtrlHandle, (int) focusX, (int) focusY, newzoom, false);

        updateTiling();
        scrollTo(getScrollXInt(), getScrollYInt());

        return ret;
    }

    /**
     * If the native call throws, the initial true is returned.
     */
    private boolean updateDownloadedPage(long downloader, int page, int retry) {
        boolean updated = true;
        try {
            updated = DownloaderUpdatePage(nativeCtrlHandle, downloader, page, retry);
        } catch (Exception e) {
        }
        return updated;
    }

    /**
     * Renders the whole view into bitmap: children other than VideoView are hidden and the
     * background drawable removed so only page content lands in it, and the finally block restores
     * both. Returns false on an exception or OutOfMemoryError; bitmapDrawn is set before drawing
     * so onDraw can clear it when tiles were missing.
     */
    private boolean drawToBitmap(Bitmap bitmap) {
        final int childCount = getChildCount();
        int[] childVis = null;
        if (childCount > 0) {
            childVis = new int[childCount];
            for (int i = 0; i < childCount; ++i) {
                View childView = getChildAt(i);
                childVis[i] = childView.getVisibility();
                if (!(childView instanceof VideoView)) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }

        Drawable bkg = getBackground();
        boolean drawn;

        try {
            if (bkg != null) {
                setBackgroundDrawable(null);
            }

            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            drawingToBitmap = true;
            bitmapDrawn = true;
            draw(canvas);
            drawn = true;
        } catch (Exception e) {
            drawn = false;
        } catch (OutOfMemoryError e) {
            drawn = false;
        } finally {
            drawingToBitmap = false;
            if (bkg != null) {
                setBackgroundDrawable(bkg);
            }

            // Visibilities are restored by child index, in the same order they were saved.
            if (childCount > 0 && childVis != null) {
                for (int i = 0; i < childCount; ++i) {
                    View childView = getChildAt(i);
                    if (!(childView instanceof VideoView)) {
                        childView.setVisibility(childVis[i]);
                    }
                }
            }
        }

        return drawn;
    }

    /**
     * Returns zoom clamped to the active limits, and a negative bound is not enforced. Example:
     * mode 2 with fitZoom 1.5, minZoom 0.5 and maxZoom 4 gives 0.75 to 6, so 8 becomes 6 and 0.5
     * becomes 0.75; mode 3 returns zoom unchanged.
     */
    private double clampZoom(double zoom) {
        // clamp zoom levels, 3 means no limit
        if (zoomMode != 3) {
            double currentMinValue, currentMaxValue;
            if (zoomMode == 2) {
                currentMinValue = fitZoom * minZoom;
                currentMaxValue = maxZoom * fitZoom;
            } else {
                currentMinValue = minZoom;
                currentMaxValue = maxZoom;
            }

            if (currentMinValue >= 0 && zoom < currentMinValue) {
                zoom = currentMinValue;
            }

            if (currentMaxValue >= 0 && zoom > currentMaxValue) {
                zoom = currentMaxValue;
            }
        }
        return zoom;
    }

    /**
     * Returns a copy of bmp turned to the page rotation from the engine, codes 1 to 3 giving 90,
     * 180 or 270 degrees; rotation 0 or a failed copy returns bmp itself.
     */
    private Bitmap rotateBitmap(Bitmap bmp) {
        if (bmp != null) {
            float angle;
            switch (getPageRotation()) {
                case 1:
                    angle = 90.f;
                    break;
                case 2:
                    angle = 180.f;
                    break;
                case 3:
                    angle = 270.f;
                    break;
                default:
                    angle = 0.0f;
                    break;
            }
            if (angle > 0) {
                try {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return bmp;
    }

    /**
     * Starts a zoom: records the starting zoom and the focus in screen, canvas and page
     * coordinates for onDraw, then snapshots the view into pageBitmap, reusing the bitmap while it
     * still matches the view size.
     */
    private void updateFocus(float x, float y) {
        zoomAtScaleStart = (float) getZoom();
        lastFocusX = x;
        lastFocusY = y;
        focusX = x;
        focusY = y;
        lastPageIndex = getCurrentPage();
        double[] vals = screenToCanvasPt((double) focusX, (double) focusY);
        focusCanvasX = (float) vals[0];
        focusCanvasY = (float) vals[1];

        focusPageNumber = getPageNumberFromScreenPt(focusX, focusY);
        vals = screenToPagePt((double) focusX, (double) focusY, focusPageNumber);
        focusPagePtX = (float) vals[0];
        focusPagePtY = (float) vals[1];

        try {
            // take a snapshot of the current view
            if (pageBitmap == null || pageBitmap.getWidth() != pageWidth || pageBitmap.getHeight() != pageHeight) {
                if (pageBitmap != null) {
                    pageBitmap.recycle();
                    pageBitmap = null;
                }
                pageBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            }

            // A full draw tags the snapshot with the page shown; if any tile was missing
            // bitmapDrawn is false and the snapshot is recycled. A failed draw or running out of
            // memory is reported to renderHelper.
            if (drawToBitmap(pageBitmap)) {
                bitmapPage = lastPageIndex;

                if (!bitmapDrawn) {
                    pageBitmap.recycle();
                    pageBitmap = null;
                    bitmapPage = 0;
                }
            } else {
                renderHelper.onSnapshotFailed();
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            renderHelper.onSnapshotFailed();
        }
    }

    private double[] getPageRects(double x1, double y1, double x2, double y2) {
        return GetPageRects(nativeCtrlHandle, x1, y1, x2, y2);
    }

    private boolean isCorrectDoc(long downloader) {
        boolean ret = false;

        try {
            ret = DownloaderIsCorrectDoc(nativeCtrlHandle, downloader);
        } catch (Exception e) {
        }
        return ret;
    }

    private void popViewingState(boolean distance_dependent_impose_order) {
        PopViewingStates(nativeCtrlHandle, distance_dependent_impose_order);
    }

    /**
     * Performs a navigation chosen by action: -2 first page, -1 previous, 0 the requested page, 1
     * next, 2 last; other values do nothing. On success any fling is stopped, and in single page
     * presentation modes tiling, fit zoom and tile updates are redone and the tools told of the
     * turn, unless drawing to a bitmap. An exception pops the engine's viewing state and returns
     * false.
     */
    private boolean gotoPageInternal(int action, int requested) {
        try {
            if (doc != null) {
                boolean ret;
                // Read before the move so onPageTurning receives the old page.
                int pageNumber = getCurrentPage();
                boolean isSinglePagePresentationMode = !isContinuousMode(pagePresentationMode);

                switch (action) {
                    case -2:
                        ret = GotoFirstPage(nativeCtrlHandle);
                        break;
                    case -1:
                        ret = GotoPreviousPage(nativeCtrlHandle);
                        break;
                    case 0:
                        ret = SetCurrentPage(nativeCtrlHandle, requested);
                        break;
                    case 1:
                        ret = GotoNextPage(nativeCtrlHandle);
                        break;
                    case 2:
                        ret = GotoLastPage(nativeCtrlHandle);
                        break;
                    default:
                        ret = false;
                        break;
                }

                if (ret) {
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }

                    if (isSinglePagePresentationMode) {
                        viewCanvasWidth = GetTilingRegionWidth(nativeCtrlHandle);
                        viewCanvasHeight = GetTilingRegionHeight(nativeCtrlHandle);

                        if (!drawingToBitmap) {
                            fitZoom = getZoom();

                            // renderLock keeps onDraw from reading the tile cache while
                            // refreshTiling replaces the canvas entry.
                            renderLock.lock();
                            refreshTiling();
                            renderLock.unlock();

                            tileLayoutVersion = 1;

                            // Any queued tile update is replaced by one for the new page.
                            tileUpdateHandler.removeMessages(0);
                            tileUpdateHandler.sendEmptyMessage(0);

                            // page did change..
                            final int newPage = getCurrentPage();

                            if (toolManager != null) {
                                toolManager.onPageTurning(pageNumber, newPage);
                            }
                        }
                    }

                    if (!drawingToBitmap) {
                        scrollTo(getScrollXInt(), getScrollYInt());
                        invalidate();
                    }
                }

                return ret;
            }
        } catch (Exception e) {
            popViewingState(false);
        }
        return false;
    }

    private void setFreezeTileFlag(boolean freeze) {
        freezeTile = freeze;
        SetFreezeTile(nativeCtrlHandle, freeze);
    }

    private int getPrevCanvasId(int curCanvasId) {
        return GetPrevCanvasId(nativeCtrlHandle, curCanvasId);
    }

    private int getNextCanvasId(int curCanvasId) {
        return GetNextCanvasId(nativeCtrlHandle, curCanvasId);
    }

    /**
     * Returns the cached thumbnail for pageNum turned to the current rotation, or null when none
     * is cached.
     */
    private Bitmap getPageBitmap(int pageNum) {
        final ThumbRequest thumb_req = thumbCache.get(pageNum);

        return thumb_req != null ? rotateBitmap(thumb_req.bitmap) : null;
    }

    /**
     * Gets the annotation at the given screen point.
     *
     * @param x the x screen coordinate.
     * @param y the y screen coordinate.
     * @param hitTolerance the first search tolerance passed to the native lookup.
     * @param lineTolerance the second search tolerance passed to the native lookup.
     * @return the annotation, or null if no document is open.
     */
    public Annot getAnnotationAt(int x, int y, double hitTolerance, double lineTolerance) {
        return doc == null ? null : new Annot(GetAnnotationAt(nativeCtrlHandle, x, y, hitTolerance, lineTolerance), this);
    }

    /**
     * Sets the zoom limits.
     *
     * @param mode 1 for absolute limits, 2 for limits relative to the fit zoom, 3 for no limits.
     * @param min the minimum zoom; negative values are treated as 0.
     * @param max the maximum zoom.
     */
    public void setZoomLimits(int mode, double min, double max) {
        // Unknown modes keep the current mode, a negative min becomes 0 and a max below min is
        // raised to min. In mode 2 the range is widened to include 1.0, the fit zoom itself: min
        // 1.5 and max 3 become 1.0 to 3, and min 0.2 and max 0.8 become 0.2 to 1.0.
        double newMin = 0.0;
        if (mode == 1 || mode == 2 || mode == 3) {
            zoomMode = mode;
        }
        if (!(min < 0.0)) {
            newMin = min;
        }
        if (newMin > max) {
            max = newMin;
        }
        if (zoomMode == 2) {
            if (newMin > 1.0) {
                newMin = 1.0;
            }
            if (max < 1.0) {
                max = 1.0;
            }
        }
        minZoom = newMin;
        maxZoom = max;
    }

    /**
     * Only the newest object is delivered: a queued message is removed before the new one is sent.
     */
    public void postObject(Object obj) {
        if (objectHandler.hasMessages(0)) {
            objectHandler.removeMessages(0);
        }
        pendingObject = obj;
        objectHandler.sendEmptyMessage(0);
    }

    /**
     * Starts an asynchronous text search.
     */
    public void findText(String pattern, boolean caseSensitive, boolean wholeWord, boolean regExpression, boolean searchUp) {
        // Any running search is cancelled first. Without a document the listener gets
        // onTextSearchEnd(2) at once; otherwise the running flag is raised, the listener told, and
        // the watcher thread started before the native asynchronous search begins.
        cancelFindText();
        if (doc == null) {
            if (textSearchListener != null) {
                textSearchListener.onTextSearchEnd(2);
            }
        } else {
            synchronized (this) {
                findTextRunning = true;
            }
            if (textSearchListener != null) {
                textSearchListener.onTextSearchStart();
            }
            findTextThread = new Thread(new FindTextWatcher(this));
            findTextThread.start();
            try {
                FindTextAsync(nativeCtrlHandle, pattern, caseSensitive, wholeWord, regExpression, searchUp);
            } catch (Exception e) {
                synchronized (this) {
                    findTextAwaitingRetry = searchUp;
                }
            }
        }
    }

    /**
     * Runs a PDF action in the engine; a page change is routed through gotoPageNumber so single
     * page modes rebuild tiling and the tools hear of the turn. Both modes are then reapplied,
     * fitZoom re-read and the scroll synced.
     */
    public void executeAction(Action action) {
        int pageBefore = getCurrentPage();
        ExecuteAction(nativeCtrlHandle, action.getHandle());
        int pageAfter = getCurrentPage();
        if (pageAfter != pageBefore) {
            gotoPageNumber(pageAfter);
        }
        setPageViewMode(pageViewMode);
        setPagePresentationMode(pagePresentationMode);
        fitZoom = getZoom();
        scrollTo(getScrollXInt(), getScrollYInt());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeHorizontalScrollRange() {
        // Scroll bars use the engine's tiling region as their range.
        return viewCanvasWidth;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeVerticalScrollRange() {
        return viewCanvasHeight;
    }

    /**
     * Called from computeScroll once pendingNotify is set and no fling is animating.
     */
    protected void onLayoutDone() {
        if (toolManager != null)
            toolManager.onFlingStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Composes one frame from cached tiles of the current canvas, plus the adjacent canvas
        // during a page slide; missing tiles fall back to thumbnails or blank page rectangles, and
        // while a zoom snapshot is valid it is drawn on top. Tools draw last, after renderLock is
        // released.
        if (doc == null) {
            return;
        }

        // The locked flag records whether the finally block still has to release renderLock.
        renderLock.lock();

        boolean locked = true;
        boolean clipped = false;

        try {
            int scroll_x = getScrollX();
            int scroll_y = getScrollY();
            boolean anyTileMissing = false;

            // Each ordinary frame queues a tile update unless one is already queued, so drawing
            // drives tile requests; none are queued during a pinch or a snapshot.
            if (!scaleInProgress && !drawingToBitmap && !tileUpdateHandler.hasMessages(0)) {
                tileUpdateHandler.sendEmptyMessage(0);
            }

            int pdf_view_width = viewCanvasWidth;
            int pdf_view_height = viewCanvasHeight;

            int curCanvasId = GetCurCanvasId(nativeCtrlHandle);

            int num_visible_canvases = 0;
            CanvasTiles canvas_tiles = canvasCache.getCanvas(curCanvasId);

            // The current canvas goes first in visibleCanvases, and its width bounds what can be
            // drawn from it.
            if (canvas_tiles != null) {
                pdf_view_width = canvas_tiles.width;
                visibleCanvases[num_visible_canvases++] = canvas_tiles;
            }

            int view_offset_x = 0;
            double[] adjPageRects = null;
            boolean hasAdjacentPages = false;
            int drawIndex_x;

            // During a slide the whole canvas is shifted by slideOffset and drawIndex_x becomes
            // the position inside the current canvas. Example: scroll_x 0 and slideOffset 300 give
            // -300, so view_offset_x becomes 300 and drawing starts at 0 with the left 300 pixels
            // cut.
            if (pageSlider.sliding && pageSlider.slideOffset != 0) {
                canvas.save();
                clipped = true;

                canvas.translate(pageSlider.slideOffset, 0.0F);
                pageSlidingMatrix.setTranslate(pageSlider.slideOffset, 0.0F);

                drawIndex_x = scroll_x - pageSlider.slideOffset;
                if (drawIndex_x < 0) {
                    view_offset_x = -drawIndex_x;
                    drawIndex_x = 0;
                }

                if (drawIndex_x > pdf_view_width) {
                    drawIndex_x = pdf_view_width;
                }

                // A negative offset moves content left and reveals the next canvas in
                // left-to-right order, or the previous one when rtlDirection is negative; a
                // positive offset does the opposite.
                if (pageSlider.slideOffset < 0) {
                    adjPageRects = rtlDirection > 0 ? pageSlider.nextPageRects : pageSlider.prevPageRects;
                    int adjPageCount = rtlDirection > 0 ? pageSlider.nextPageCount : pageSlider.prevPageCount;
                    int adjCanvasId = rtlDirection > 0 ? getNextCanvasId(curCanvasId) : getPrevCanvasId(curCanvasId);

                    CanvasTiles adjCanvas;
                    // The adjacent canvas is drawn only if the engine gives it a positive id and
                    // the cache holds it.
                    if (adjCanvasId > 0 && (adjCanvas = canvasCache.getCanvas(adjCanvasId)) != null) {
                        visibleCanvases[num_visible_canvases++] = adjCanvas;
                    }
                } else if (pageSlider.slideOffset > 0) {
                    adjPageRects = rtlDirection > 0 ? pageSlider.prevPageRects : pageSlider.nextPageRects;
                    int adjPageCount = rtlDirection > 0 ? pageSlider.prevPageCount : pageSlider.nextPageCount;
                    int adjCanvasId = rtlDirection > 0 ? getPrevCanvasId(curCanvasId) : getNextCanvasId(curCanvasId);

                    CanvasTiles adjCanvas;
                    if (adjCanvasId > 0 && (adjCanvas = canvasCache.getCanvas(adjCanvasId)) != null) {
                        visibleCanvases[num_visible_canvases++] = adjCanvas;
                    }
                }
                hasAdjacentPages = true;
            } else {
                drawIndex_x = scroll_x;
            }

            int canvas_offset_x = 0;
            int canvas_offset_y = 0;

            // Before tiles go into a snapshot, blank page rectangles are laid down so gaps show
            // the page colour.
            if (drawingToBitmap) {
                drawPageContent(canvas, scroll_x, scroll_y, drawIndex_x, scroll_y, false);
            }

            int draw_width = pageWidth;
            int draw_height = pageHeight;
            int drawIndex_y = scroll_y;

            for (int i = 0; i < num_visible_canvases; ++i) {
                canvas_tiles = visibleCanvases[i];
                assert canvas_tiles != null;

                // The queue holds one canvas at a time, so the current canvas's tiles are drawn
                // before the adjacent canvas's fallbacks.
                pendingDrawItems.clear();

                // Example: canvas width 1000, drawIndex_x 800 and a view 400 wide leave 200 pixels
                // to draw; when drawIndex_x was clamped to 0 the width shrinks by view_offset_x
                // instead.
                if (i == 0) {
                    // draw visible area in the current canvas
                    if (drawIndex_x + draw_width > pdf_view_width) { // not enough width, cut right edge
                        draw_width = pdf_view_width - drawIndex_x;
                    } else if (drawIndex_x == 0) { // cut left edge
                        draw_width -= view_offset_x;
                    }
                } else {
                    assert hasAdjacentPages;

                    // The adjacent canvas fills the width the current one left. Example: a view
                    // 1080 wide with 780 drawn from the current canvas leaves 300; with a negative
                    // offset they come from the adjacent canvas's left edge, placed past the
                    // current canvas plus the rounded page gap, and with a positive offset from
                    // its right edge, placed to the left.
                    if (pageSlider.slideOffset < 0) {
                        draw_width = pageWidth - draw_width;
                        drawIndex_x = 0;
                        drawIndex_y = 0;
                        canvas_offset_x = pdf_view_width + (int) (pageSlider.pageGap + 0.5);
                    } else if (pageSlider.slideOffset > 0) {
                        draw_width = pageWidth - draw_width;
                        drawIndex_x = canvas_tiles.width - draw_width;
                        drawIndex_y = 0;
                        canvas_offset_x = -drawIndex_x - draw_width - (int) (pageSlider.pageGap + 0.5);
                    }

                    if (adjPageRects != null) {
                        drawAdjacentPages(canvas, adjPageRects, canvas_offset_x, scroll_y, true);
                    }
                    // The adjacent canvas's rows start at 0 and are shifted down by scroll_y onto
                    // the view.
                    canvas_offset_y = scroll_y;
                }

                boolean tileMissing;

                // An empty cache means no tiles at all, so the canvas counts as missing.
                if (!canvasCache.isEmpty()) {
                    int i_cell_size = canvas_tiles.cellSideLength;
                    int i_cells_per_row = canvas_tiles.cellsPerRow;

                    // Tiles are indexed row by row. Example: 256 pixel cells, 4 per row, drawIndex
                    // 600, 300: column 2, row 1, index 6, with offsets 88 and 44 into that first
                    // tile.
                    int tile_left = drawIndex_x / i_cell_size;
                    int tile_top = drawIndex_y / i_cell_size;

                    int index1 = tile_top * i_cells_per_row + tile_left;

                    int x_offset = drawIndex_x - tile_left * i_cell_size;
                    int y_offset = drawIndex_y - tile_top * i_cell_size;

                    assert x_offset >= 0 && y_offset >= 0 && x_offset < i_cell_size && y_offset < i_cell_size;

                    tileMissing = false;

                    // Walks the visible area tile by tile: the first row and column start at the
                    // offsets, later ones at 0, and the last are trimmed to what remains.
                    for (int y = 0; y < draw_height; ) {
                        int tile_height = i_cell_size - y_offset;
                        if (y + tile_height > draw_height) { // bottom edge
                            tile_height = draw_height - y;
                        }

                        int x_offset_tmp = x_offset;
                        int index1_tmp = index1;

                        for (int x = 0; x < draw_width; ) {
                            int tile_width = i_cell_size - x_offset_tmp;
                            if (x + tile_width > draw_width) { // right edge
                                tile_width = draw_width - x;
                            }
                            TileBitmap cell_bitmap = canvasCache.getTile(canvas_tiles.id, index1_tmp);

                            // When snapshotting, each piece is drawn at once relative to drawIndex
                            // so the bitmap's origin is the visible corner; otherwise it is queued
                            // with its destination in canvas coordinates shifted by the canvas
                            // offsets.
                            if (cell_bitmap != null) {
                                if (drawingToBitmap) {
                                    // draw straight to bitmap
                                    srcRect.set(x_offset_tmp, y_offset, x_offset_tmp + tile_width, y_offset + tile_height);
                                    final int r1 = x_offset_tmp + cell_bitmap.left - drawIndex_x;
                                    final int r2 = cell_bitmap.top + y_offset - drawIndex_y;
                                    dstRect.set(r1, r2, r1 + tile_width, r2 + tile_height);
                                    canvas.drawBitmap(cell_bitmap.bitmap, srcRect, dstRect, paint);
                                } else {
                                    RenderItem item = new RenderItem();

                                    item.bitmap = cell_bitmap.bitmap;
                                    item.srcLeft = x_offset_tmp;
                                    item.srcTop = y_offset;
                                    item.srcRight = x_offset_tmp + tile_width;
                                    item.srcBottom = y_offset + tile_height;
                                    item.dstLeft = cell_bitmap.left + x_offset_tmp + canvas_offset_x;
                                    item.dstTop = cell_bitmap.top + y_offset + canvas_offset_y;
                                    item.dstRight = x_offset_tmp + cell_bitmap.left + tile_width + canvas_offset_x;
                                    item.dstBottom = cell_bitmap.top + y_offset + tile_height + canvas_offset_y;
                                    pendingDrawItems.addLast(item);
                                }
                            } else {
                                tileMissing = true;
                            }

                            x += tile_width;
                            x_offset_tmp = 0;
                            ++index1_tmp;
                        }
                        index1 += i_cells_per_row;
                        y += tile_height;
                        y_offset = 0;
                    }
                } else {
                    tileMissing = true;
                }

                // Fallback content is drawn before the queued tiles, so any tile present covers
                // its thumbnail.
                if (!drawingToBitmap) {
                    if (tileMissing) {
                        if (i == 0) {
                            drawPageContent(canvas, scroll_x, scroll_y, drawIndex_x, scroll_y, true);
                        } else if (hasAdjacentPages && adjPageRects != null) {
                            drawAdjacentPages(canvas, adjPageRects, canvas_offset_x, canvas_offset_y, true);
                        }
                    }

                    ListIterator<RenderItem> itr = pendingDrawItems.listIterator(0);
                    while (itr.hasNext()) {
                        RenderItem item = itr.next();

                        srcRect.set(item.srcLeft, item.srcTop, item.srcRight, item.srcBottom);
                        dstRect.set(item.dstLeft, item.dstTop, item.dstRight, item.dstBottom);

                        canvas.drawBitmap(item.bitmap, srcRect, dstRect, paint);
                    }
                }

                if (tileMissing) {
                    anyTileMissing = true;
                }
            }

            // An incomplete snapshot is marked so updateFocus recycles it.
            if (drawingToBitmap && anyTileMissing) {
                bitmapDrawn = false;
            }

            if (!drawingToBitmap) {
                bitmapLock.lock();
                // The zoom snapshot is drawn only while it belongs to the page now current.
                if (pageBitmap != null && bitmapPage == getCurrentPage()) {
                    srcRectF.set(0, 0, pageWidth, pageHeight);

                    // create the transform here
                    float scaledX = (float) getZoom();
                    // The focus's canvas position at the current zoom is where the snapshot's
                    // focus pixel must land.
                    float cx = focusCanvasX * scaledX;
                    float cy = focusCanvasY * scaledX;
                    float correction[] = new float[]{0.0F, 0.0F};

                    final float sx = getScrollX();
                    final float sy = getScrollY();

                    // At or before the left or top scroll edge the canvas origin can sit at a
                    // positive screen position; that offset is added so the snapshot lines up with
                    // it.
                    if (sx <= 0 || sy <= 0) {
                        // calculate the corrections here
                        double[] vals = canvasToScreenPt(0.0, 0.0);
                        float x1 = (float) vals[0];
                        float y1 = (float) vals[1];

                        if (sx <= 0 && x1 > 0) {
                            correction[0] = x1;
                        }
                        if (sy <= 0 && y1 > 0) {
                            correction[1] = y1;
                        }
                    }

                    cx += correction[0];
                    cy += correction[1];

                    // The snapshot grows by the zoom ratio about the focus. Example: zoom 1 to 2,
                    // lastFocusX 100, cx 400: the left edge lands at 400 - 200 = 200 and the width
                    // doubles.
                    float zoomDiff = scaledX / zoomAtScaleStart;
                    float x1 = cx - lastFocusX * zoomDiff;
                    float y1 = cy - lastFocusY * zoomDiff;
                    float x2 = cx + ((pageWidth - lastFocusX) * zoomDiff);
                    float y2 = cy + ((pageHeight - lastFocusY) * zoomDiff);

                    float corrScrollX = 0;
                    float corrScrollY = 0;
                    // In continuous modes past page 1 the focus page may have moved on the canvas;
                    // the gap between the recorded canvas point and the page point's new canvas
                    // position, scaled by zoom, shifts the snapshot back.
                    if (lastPageIndex > 1 && isContinuousMode(pagePresentationMode)) {
                        double[] vals = pagePtToCanvasPt(focusPagePtX, focusPagePtY, focusPageNumber);
                        corrScrollX = (focusCanvasX - (float) vals[0]) * scaledX;
                        corrScrollY = (focusCanvasY - (float) vals[1]) * scaledX;
                    }
                    dstRectF.set((x1 - corrScrollX), (y1 - corrScrollY), (x2 - corrScrollX), (y2 - corrScrollY));

                    tileMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);

                    try {
                        // During a slide the snapshot is clipped to the current canvas so it does
                        // not cover the adjacent page.
                        if (hasAdjacentPages) {
                            canvas.save();
                            canvas.clipRect(0, 0, pdf_view_width, pdf_view_height);
                        }

                        canvas.drawBitmap(pageBitmap, tileMatrix, paint);
                    } finally {
                        if (hasAdjacentPages) {
                            canvas.restore();
                        }
                    }
                }
                bitmapLock.unlock();
            }

            // renderLock is released before the tools draw, and clearing locked keeps the finally
            // block from releasing it twice.
            renderLock.unlock();
            locked = false;

            if (toolManager != null && !scaleInProgress && !drawingToBitmap) {
                toolManager.onDraw(canvas, pageSlidingMatrix);
            }
        } catch (Exception ex) {
            Log.v("PDFNet", ex.getMessage());
        } finally {
            // Undoes the slide translation and empties the matrix so the next frame starts without
            // an offset.
            if (clipped) {
                canvas.restore();
                pageSlidingMatrix.reset();
            }

            if (locked) {
                renderLock.unlock();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;

        // Nothing to do when the size is unchanged, a document is open and no relayout was
        // requested.
        if (pageWidth == width && pageHeight == height && doc != null && !needsRelayout && !layoutDirty) {
            return;
        }

        boolean dimensionChanged = !(pageWidth == width && pageHeight == height);

        pageHeight = height;
        pageWidth = width;

        // The engine receives the new size; the first layout after setDoc also reapplies both
        // modes, scrolls to the origin and records fitZoom and the starting page before the tools
        // hear that the document has loaded.
        if (doc != null && pageWidth > 0 && pageHeight > 0) {
            cancelRendering();
            layoutDirty = false;
            OnSize(nativeCtrlHandle, pageWidth, pageHeight, pageWidth, false);
            if (needsRelayout) {
                needsRelayout = false;
                dimensionChanged = true;
                setPagePresentationMode(pagePresentationMode);
                setPageViewMode(pageViewMode);
                scrollTo(0, 0);
                fitZoom = getZoom();
                lastLayoutPage = getCurrentPage();
                initialPage = lastLayoutPage;
                if (toolManager != null) {
                    toolManager.onDocumentLoaded();
                }
            }
            // Tiles from the old size are dropped before tiling is rebuilt.
            if (dimensionChanged) {
                canvasCache.clear();
            }

            updateTiling();
            scrollTo(getScrollXInt(), getScrollYInt());
        } else if (doc == null) {
            viewCanvasWidth = 0;
            viewCanvasHeight = 0;
        }

        // In zoom mode 2 a change of bounds can move the fit zoom, so the current zoom is pulled
        // back within minZoom and maxZoom times the new fit; rendering is cancelled meanwhile and
        // requested again if it was still in progress.
        if (changed && doc != null && zoomMode == 2) {
            // check that fitZoom is consistent with minZoom/maxZoom
            double targetMinZoom, targetMaxZoom;
            boolean wasNotRendering = !isRenderFinished();
            double oldZoom = getZoom();
            cancelRendering();
            fitZoom = getFitZoom();
            targetMinZoom = minZoom * fitZoom;
            targetMaxZoom = maxZoom * fitZoom;

            if (oldZoom < targetMinZoom) {
                setZoomValue(targetMinZoom);
            }
            if (oldZoom > targetMaxZoom) {
                setZoomValue(targetMaxZoom);
            }

            if (wasNotRendering) {
                requestRender();
            }
        }

        // Only one layout message is kept queued.
        layoutHandler.removeMessages(0);
        layoutHandler.sendEmptyMessage(0);

        if (toolManager != null && !toolManagerNotified) {
            toolManagerNotified = true;
            toolManager.onControlReady();
        }

        if (toolManager != null) {
            toolManager.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered by both specs, whatever their mode, and measures
        // each child that is not GONE.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(int newx, int newy, int prevx, int prevy) {
        if (toolManager != null) {
            toolManager.onScrollChanged(newx, newy, prevx, prevy);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int prevWidth, int prevHeight) {
        super.onSizeChanged(newWidth, newHeight, prevWidth, prevHeight);
    }

    /**
     * Callback received when a touch event occurs on the PDFViewCtrl.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns true when there is no document or interaction is off, so the view still consumes
        // the touch.
        boolean ret = true;
        super.onTouchEvent(e);

        if (doc == null || !interactionEnabled) {
            return ret;
        }

        // A queued single tap or posted object is handled at once, before the new event reaches
        // the detectors, so they stay in order.
        if (singleTapHandler.hasMessages(0)) {
            singleTapHandler.removeMessages(0);
            singleTapHandler.dispatchMessage(singleTapHandler.obtainMessage(0));
        }

        if (objectHandler.hasMessages(0)) {
            objectHandler.removeMessages(0);
            objectHandler.dispatchMessage(objectHandler.obtainMessage(0));
        }

        boolean gesture_ret = gestureDetector.onTouchEvent(e);
        longPressTriggered = false;

        // Quick scale is turned off so a double tap followed by a drag does not start a scale
        // gesture.
        if (Build.VERSION.SDK_INT >= 19) {
            scaleDetector.setQuickScaleEnabled(false);
        }

        boolean scale_ret = scaleDetector.onTouchEvent(e);

        // schedule the manually handled long press
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The long press is timed from the down time and cancelled on release, when the
            // gesture detector consumed the event, or when longPressTriggered is set.
            longPressHandler.removeMessages(1);
            pendingDownEvent = MotionEvent.obtain(e);
            longPressHandler.sendEmptyMessageAtTime(1, e.getDownTime() + 500L);
        } else if (e.getAction() == MotionEvent.ACTION_UP || gesture_ret || longPressTriggered) {
            longPressHandler.removeMessages(1);
        }

        ret = gesture_ret | scale_ret;

        // Each release ends in one onSingleTapInternal call whose type comes from the pending
        // flags: 1 for a pending single tap, 2 when a fling and a long fling are pending, 4 for a
        // pending long press, otherwise 0.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (singleTapPending) {
                MotionEvent mCompensateEvent = MotionEvent.obtain(e);
                if (mCompensateEvent != null) {
                    mCompensateEvent.setAction(-1);
                }
                onSingleTapInternal(e, 1);
                singleTapPending = false;
                flingPending = false;
            } else if (flingPending && longFlingPending) {
                onSingleTapInternal(e, 2);
                flingPending = false;
            } else if (pendingLongPress) {
                pendingLongPress = false;
                onSingleTapInternal(e, 4);
            } else {
                onSingleTapInternal(e, 0);
            }
        }
        return ret;
    }

    /**
     * Waits up to 1500 ms for rendering to finish.
     */
    public void waitForRendering() {
        waitForRendering(1500);
    }

    /**
     * Rebuilds the engine's page layout, then forces a full onLayout pass.
     */
    public void updatePageLayout() {
        UpdatePageLayout(nativeCtrlHandle);
        updateTiling();
        layoutDirty = true;
        requestLayout();
    }

    public void refreshAll() {
        updateAll(false);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Skips the request when the control is destroyed or has no document.
     */
    public void requestRenderIfOpen() {
        if (nativeCtrlHandle != 0 && doc != null) {
            requestRender();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scrollBy(int x, int y) {
        // The engine scrolls first and the View then moves to the engine's rounded position, so
        // the engine holds the authoritative scroll; the move is direct only when no fling or
        // pinch is running.
        OnScroll(nativeCtrlHandle, x, y, scroller.isFinished() && !scaleInProgress);
        super.scrollTo(getScrollXInt(), getScrollYInt());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scrollTo(int x, int y) {
        // Turns the absolute target into a delta from the engine's position, and the View then
        // follows the engine's resulting position.
        OnScroll(nativeCtrlHandle, x - getScrollXInt(), y - getScrollYInt(), !scaleInProgress);
        super.scrollTo(getScrollXInt(), getScrollYInt());
    }

    /**
     * Graphics operation to set anti-aliasing.
     *
     * @param enabled   set to true to enable, false to disable.
     */
    public void setAntiAliasing(boolean enabled) {
        SetAntiAliasing(nativeCtrlHandle, enabled);
        updateAll(true);
    }

    /**
     * This flag specifies whether page sliding should take place inside PDFViewCtrl.
     *
     * @param enabled set to true to enable, false to disable. By default, it is enabled (true).
     */
    public void setBuiltInPageSlidingEnabled(boolean enabled) {
        builtInSlidingEnabled = enabled;
    }

    /**
     * Toggle caching of pages. PDFViewCtrl disables it when created.
     *
     * @param enable set to true to enable, false to disable caching.
     */
    public void setCaching(boolean enable) {
        SetCaching(nativeCtrlHandle, enable);
    }

    /**
     * Sets the color processing post rendering.
     *
     * @param mode the color processing mode.
     */
    public void setColorPostProcessMode(int mode) {
        // A mode change inverts the page colour's RGB and keeps its alpha, so white becomes black
        // and blank page rectangles change with the output; setting the current mode again changes
        // nothing.
        boolean changed = mode != getColorPostProcessMode();
        SetColorPostProcessMode(nativeCtrlHandle, mode);

        if (changed) {
            int clr = pageBgColor;
            pageBgColor = Color.argb(Color.alpha(clr), 255 - Color.red(clr), (255 - Color.green(clr)), (255 - Color.blue(clr)));
            paint.setColor(pageBgColor);
            refreshAll();
        }
    }

    /**
     * Alpha is forced to opaque and the engine gets each channel as a byte; values above 127 keep
     * their bit pattern through the cast. Nothing happens when the colour is unchanged.
     */
    public void setDefaultPageColor(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);

        int new_color = Color.argb(0xFF, red, green, blue);

        if (pageBgColor != new_color) {
            SetDefaultPageColor(nativeCtrlHandle, (byte) red, (byte) green, (byte) blue);
            pageBgColor = new_color;
            paint.setColor(pageBgColor);

            refreshAll();
        }
    }

    /**
     * Sets the PDFViewCtrl to display the selected document. Note that this function
     * will close any open document first. If the document needs a password, a password
     * dialog is shown.
     *
     * @param document PDFDoc to open.
     * @throws PDFNetException if the document could not be opened.
     */
    public void setDoc(PDFDoc document) throws PDFNetException {
        boolean showPasswordDialog = false;

        // Any open document is closed before docLock is taken; closeDoc takes the lock itself.
        closeDoc();

        docLock.lock();

        try {
            // Documents attached here are not closed by closeDoc or destroy.
            closeDocOnDestroy = false;
            if (document != null) {
                try {
                    final SecurityHandler handler = document.getSecurityHandler();

                    if (handler != null) {
                        // With a handler that grants permission 2 the document opens directly,
                        // otherwise a password dialog is shown; a document without a handler opens
                        // only if initSecurityHandler succeeds. A null document leaves the view
                        // empty.
                        if (handler.getPermission(2)) {
                            setDocInternal(document, false);
                        } else {
                            // prompts for a password as user doesn't have the
                            // required permissions
                            showPasswordDialog = true;
                        }
                    } else {
                        if (!document.initSecurityHandler()) {
                            showPasswordDialog = true;
                        }
                        if (!showPasswordDialog) {
                            setDocInternal(document, false);
                        }
                    }

                    if (showPasswordDialog) {
                        passwordDialog.setDoc(document);
                        passwordDialog.show();
                    }
                } catch (Exception e) {
                    // Any failure, including one thrown by setDocInternal, is rethrown as a
                    // PDFNetException carrying its message.
                    throw new PDFNetException("", 0L, "PDFViewCtrl", "setDoc", e.getMessage());
                }
            }
        } finally {
            docLock.unlock();
        }
    }

    /**
     * Sets the listener for document download.
     *
     * @param listener the listener.
     */
    public void setDocumentDownloadListener(DocDownloadListener listener) {
        docDownloadListener = listener;
    }

    public void setDocumentLoadListener(DocLoadListener listener) {
        docLoadListener = listener;
    }

    /**
     * Determines whether annotations should be drawn.
     *
     * @param enabled set to true to enable, false to disable.
     */
    public void setDrawAnnotations(boolean enabled) {
        SetDrawAnnotations(nativeCtrlHandle, enabled);
        updateAll(true);
    }

    public void setErrorReportListener(ErrorReportListener listener) {
        errorReportListener = listener;
    }

    /**
     * Sets the gamma level specified by 'exposure'.
     *
     * @param exposure   a number to adjust the gamma value.
     */
    public void setGamma(double exposure) {
        SetGamma(nativeCtrlHandle, exposure);
        updateAll(true);
    }

    public void setHScrollPos(int scrollPos) {
        // View.setScrollX calls scrollTo, which routes the change through the engine.
        setScrollX(scrollPos);
    }

    /**
     * Flag whether to highlight form fields in the document. Changing this flag causes a refresh.
     *
     * @param boolean1  set to true to highlight form fields.
     */
    public void setHighlightFields(boolean boolean1) {
        SetHighlightFields(nativeCtrlHandle, boolean1);
        updateAll(true);
    }

    public void setHorizontalAlign(int align) {
        SetHorizontalAlign(nativeCtrlHandle, align);
    }

    public void setImageSmoothing(boolean smoothing) {
        SetImageSmoothing(nativeCtrlHandle, smoothing);
        refreshAll();
    }

    /**
     * This flag specifies whether the user may interact with the PDFViewCtrl. If the flag is not
     * set to true, touch events are not processed.
     *
     * @param enabled set to true to enable, false to disable.
     */
    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    /**
     * Sets the optional content context.
     *
     * @param ctx context to set.
     */
    public void setOCGContext(soldebex.PDF.OCG.Context ctx) {
        // A null context reaches the engine as handle 0.
        if (ctx == null) {
            SetOCGContext(nativeCtrlHandle, 0L);
        } else {
            SetOCGContext(nativeCtrlHandle, ctx.getHandle());
        }
    }

    public void setOverprint(int enabled) {
        SetOverprint(nativeCtrlHandle, enabled);
        updateAll(true);
    }

    /**
     * Sets the line border visibility of all pages shown in the view control.
     *
     * @param is_visible set to true to display the border, false to hide.
     */
    public void setPageBorderVisibility(final boolean is_visible) {
        SetPageBorderVisibility(nativeCtrlHandle, is_visible);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Sets the PDFViewCtrl to be in the specified page presentation mode.
     *
     * @param mode the presentation mode.
     */
    public void setPagePresentationMode(int mode) {
        // Returns early only if both the Java field and the engine already hold mode. Unlike the
        // view mode setter, the field and the engine are updated even while frozen; only the zoom
        // re-clamp and retiling are skipped.
        if (mode == pagePresentationMode && mode == GetPagePresentationMode(nativeCtrlHandle))
            return;

        // Same fling resync as in setPageViewModeInternal.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            if (scrollerBased && doc != null) {
                final int x = getScrollX() - getScrollXInt();
                final int y = getScrollY() - getScrollYInt();
                if (x != 0 || y != 0)
                    scrollBy(x, y);
            }
        }

        pagePresentationMode = mode;
        SetPagePresentationMode(nativeCtrlHandle, pagePresentationMode);
        requestLayout();

        if (!freezeTile) {
            if (doc != null && zoomMode == 2) {
                // check bounds
                double currentMinValue, currentMaxValue;
                double zoomVal = getZoom();
                fitZoom = getFitZoom();
                currentMinValue = minZoom * fitZoom;
                currentMaxValue = maxZoom * fitZoom;

                if (zoomVal < currentMinValue) {
                    setZoomValue(currentMinValue);
                    return;
                }

                if (zoomVal > currentMaxValue) {
                    setZoomValue(currentMaxValue);
                    return;
                }
            }
            updateTiling();
            scrollTo(getScrollXInt(), getScrollYInt());
        }
    }

    public void setPageRefViewMode(int mode) {
        // Codes other than 0, 1 and 2 are ignored.
        if (mode == 0 || mode == 1 || mode == 2) {
            SetPageRefViewMode(nativeCtrlHandle, mode);
        }
    }

    /**
     * Flag whether to display transparency grids for this view.
     *
     * @param draw	set to true to display.
     */
    public void setPageTransparencyGrid(boolean draw) {
        SetPageTransparencyGrid(nativeCtrlHandle, draw);
    }

    /**
     * Sets the PDFViewCtrl to be in the specified page view mode.
     *
     * @param mode the view mode, from 0 to 3.
     */
    public void setPageViewMode(int mode) {
        setPageViewModeInternal(mode, false);
    }

    /**
     * Enables the use of path hinting.
     *
     *  @param flag set to true to enable, false to disable.
     */
    public void setPathHinting(boolean flag) {
        SetPathHinting(nativeCtrlHandle, flag);
        updateAll(true);
    }

    /**
     * Sets the View to allow progressive rendering. By default, this value is set to true.
     *
     * @param progressiveRendering set to true to enable progressive rendering, false to
     * disable.
     */
    public void setProgressiveRendering(boolean progressiveRendering) {
        this.progressiveRendering = progressiveRendering;
    }

    /**
     * Sets the maximum size of the cache used for the rendered content.
     *
     * @param size the size of the cache in megabytes.
     */
    public void setRenderedContentCacheSize(long size) {
        // Megabytes become bytes through two 10-bit shifts, so 64 gives 67108864.
        SetMemInfo(nativeCtrlHandle, 0.0, size << 10 << 10);
    }

    /**
     * Sets the rendering listener.
     *
     * @param listener the listener.
     */
    public void setRenderingListener(RenderingListener listener) {
        renderingListener = listener;
    }

    public void setRightToLeftLanguage(boolean rtl) {
        // The layout is rebuilt only when the direction actually changes.
        int newRTLDirection = rtl ? -1 : 1;
        if (newRTLDirection != rtlDirection) {
            rtlDirection = newRTLDirection;
            SetRightToLeftLanguage(nativeCtrlHandle, rtl);
            updatePageLayout();
        }
    }

    public void setTextSearchListener(TextSearchListener listener) {
        textSearchListener = listener;
    }

    public void setTextSelectionMode(int textSelectionMode) {
        SetTextSelectionMode(nativeCtrlHandle, textSelectionMode);
    }

    public void setThumbAsyncListener(ThumbAsyncListener listener) {
        thumbAsyncListener = listener;
    }

    public void setToolManager(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public void setUrlExtraction(boolean enabled) {
        SetUrlExtraction(nativeCtrlHandle, enabled);
    }

    public void setVScrollPos(int scrollPos) {
        setScrollY(scrollPos);
    }

    public void setVerticalAlign(int align) {
        SetVerticalAlign(nativeCtrlHandle, align);
    }

    /**
     * @param zoom_enabled   the flag which determines whether the zoom operation is enabled.
     */
    public void setZoomEnabled(boolean zoom_enabled) {
        zoomEnabled = zoom_enabled;
    }

    /**
     * Cancels pending work: thumbnail requests, rendering, text search and queued messages.
     */
    public void resetState() {
        cancelAllThumbRequests();
        cancelRendering();
        cancelFindText();
        notifyToolsLayout();
        cancelPendingHandlers();
    }

    /**
     * Closes the document and destroys the native resources of this PDFViewCtrl.
     */
    public void destroy() {
        // The handle check makes a second call, such as from finalize, do nothing once the handle
        // is zeroed. Work is cancelled and caches and snapshot freed before the engine closes the
        // document, then the control and the render data are destroyed.
        if (nativeCtrlHandle != 0) {
            docLock.lock();
            try {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }

                resetState();
                canvasCache.clear();
                thumbCache.clear();

                if (pageBitmap != null) {
                    pageBitmap.recycle();
                }
                bitmapPage = 0;

                CloseDoc(nativeCtrlHandle);

                // The PDFDoc is closed only when closeDocOnDestroy is set, which setDoc clears.
                if (closeDocOnDestroy && doc != null) {
                    try {
                        doc.close();
                    } catch (PDFNetException e) {
                        e.printStackTrace();
                    }
                }
                doc = null;

                // again.. just in case
                resetState();

                if (nativeCtrlHandle != 0) {
                    Destroy(nativeCtrlHandle);
                    nativeCtrlHandle = 0;
                }

                // Handlers are cleared once more after the native control is gone.
                cancelPendingHandlers();

                if (nativeRenderDataHandle != 0) {
                    DestroyRenderData(nativeRenderDataHandle, 0, 0, 0, 0, 0);
                    nativeRenderDataHandle = 0;
                }

                System.gc();
            } finally {
                docLock.unlock();
            }
        }
    }

    /**
     * Closes the currently open document, if any.
     */
    public void closeDoc() {
        // Releases the open document, closing the PDFDoc only when closeDocOnDestroy is set, and
        // requests a full layout so onLayout resets the scroll range to 0; does nothing without a
        // document.
        docLock.lock();
        try {
            if (doc != null) {
                resetState();
                canvasCache.clear();
                thumbCache.clear();
                CloseDoc(nativeCtrlHandle);
                if (closeDocOnDestroy) {
                    try {
                        doc.close();
                    } catch (PDFNetException e) {
                        e.printStackTrace();
                    }
                }
                doc = null;
                resetState();
                layoutDirty = true;
                requestLayout();
                if (Build.VERSION.SDK_INT < 11) {
                    System.gc();
                }
            }
        } finally {
            docLock.unlock();
        }
    }

    public void updateOCGContext() {
        UpdateOCGContext(nativeCtrlHandle);
    }

    public void cancelAllThumbRequests() {
        CancelAllThumbRequests(nativeCtrlHandle);
    }

    public void rotateClockwise() {
        RotateClockwise(nativeCtrlHandle);
    }

    public void rotateCounterClockwise() {
        RotateCounterClockwise(nativeCtrlHandle);
    }

    public void purgeMemory() {
        // Rendering is cancelled before the engine purges, the zoom snapshot is dropped under
        // bitmapLock, and purging is lowered again in finally.
        purging = true;

        try {
            cancelRendering();
            PurgeMemory(nativeCtrlHandle);

            bitmapLock.lock();

            if (pageBitmap != null) {
                pageBitmap.recycle();
                pageBitmap = null;
            }
            bitmapPage = 0;

            bitmapLock.unlock();
        } finally {
            System.gc();
            purging = false;
        }
    }

    public void updateAnnot(Annot annot, int page_num) {
        Update(nativeCtrlHandle, annot.handle, page_num);
    }

    public void updateField(Field field) {
        UpdateField(nativeCtrlHandle, field.handle);
    }

    public void updateRect(Rect rect) {
        Update(nativeCtrlHandle, rect.handle);
    }

    /**
     * docLocked is recorded before the native lock call and stays set if that call throws.
     */
    public void setDocLock(boolean doc_lock) {
        try {
            docLocked = doc_lock;
            DocLock(nativeCtrlHandle, doc_lock);
        } catch (Exception e) {
        }
    }

    public void setupThumbnails(boolean async_render, boolean generate_thumbnails, boolean use_embedded_thumbnail, int file_storage_identifier, long directory_ptr, double db_in_mb_size) {
        // Rendering is cancelled and cached thumbnails dropped before the engine's thumbnail setup
        // changes; a thumb message is then queued.
        cancelRendering();
        thumbCache.clear();
        SetupThumbnails(nativeCtrlHandle, async_render, generate_thumbnails, use_embedded_thumbnail, file_storage_identifier, directory_ptr, db_in_mb_size);
        thumbHandler.sendEmptyMessage(0);
    }

    /**
     * Sets zoom for the current PDFViewCtrl to the specified value, clamped to the zoom limits.
     *
     * @param zoom the zoom value to apply.
     * @return true if the zoom change took place
     */
    public boolean setZoomValue(double zoom) {
        // Clamps to the zoom limits, applies the zoom, then refreshes tiling and scroll; returns
        // the engine's result.
        zoom = clampZoom(zoom);

        boolean ret = SetZoom(nativeCtrlHandle, zoom, false);
        updateTiling();
        scrollTo(getScrollXInt(), getScrollYInt());
        return ret;
    }

    /**
     * Select a region on the screen.
     *
     * @param pt1x the x coordinate of the first point in the rectangle.
     * @param pt1y the y coordinate of the first point in the rectangle.
     * @param pt2x the x coordinate of the second point in the rectangle.
     * @param pt2y the y coordinate of the second point in the rectangle.
     * @return A boolean value representing whether the selection succeeded or not.
     */
    public boolean selectRegion(double pt1x, double pt1y, double pt2x, double pt2y) {
        return Select(nativeCtrlHandle, pt1x, pt1y, pt2x, pt2y);
    }

    /**
     * Navigates to the specified page number.
     *
     * @param n the page number to navigate to.
     * @return true if the document navigation operation was successful.
     */
    public boolean gotoPageNumber(int n) {
        return gotoPageInternal(0, n);
    }

    /**
     * On success the new geometry is picked up; on failure rendering, cancelled above, is
     * requested again.
     */
    public boolean smartZoom(int x, int y) {
        cancelRendering();
        boolean ret = SmartZoom(nativeCtrlHandle, x, y);

        if (ret) {
            updateTiling();
            scrollTo(getScrollXInt(), getScrollYInt());
        } else {
            requestRender();
        }
        return ret;
    }

    /**
     * Sets the zoom of the PDFViewCtrl to the specified value, keeping the specified
     * screen point fixed.
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param zoom the zoom value to apply
     * @return true if the zoom change took place
     */
    public boolean setZoomAt(int x, int y, double zoom) {
        zoom = clampZoom(zoom);

        boolean ret = SetZoom(nativeCtrlHandle, x, y, zoom, false);
        updateTiling();
        scrollTo(getScrollXInt(), getScrollYInt());
        return ret;
    }

    /**
     * Sets the zoom of the PDFViewCtrl to the specified value, keeping the specified
     * screen point fixed.
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param zoom the zoom value to apply.
     * @param quick if true, a snapshot of the current view is taken before zooming.
     * @return true if the zoom change took place
     */
    public boolean setZoomAt(int x, int y, double zoom, boolean quick) {
        // quick routes through zoomAtPoint, which snapshots the view first so onDraw can show the
        // zoom before tiles arrive.
        return !quick ? setZoomAt(x, y, zoom) : zoomAtPoint((float) x, (float) y, zoom);
    }

    /**
     * Handles double tap gesture from the user.
     *
     * @param e the MotionEvent which specifies the details about the double tap.
     * @return always true.
     */
    protected boolean onDoubleTapInternal(MotionEvent e) {
        // Unless the tools claim the double tap, a zoom more than 0.01 from the fit zoom snaps
        // back by reapplying the view mode, and a zoom at the fit doubles about the tap, clamped.
        // Example: fit 1.0 at zoom 1.0 goes to 2.0, and at zoom 2.0 it returns to fit. The tools
        // hear that the double tap ended in both cases.
        if ((toolManager == null || !toolManager.onDoubleTap(e)) && doc != null) {
            cancelRendering();
            double zoom = getZoom();
            if (Math.abs(zoom - getFitZoom()) > 0.01f) // zoom back to the fit zoom
            {
                setPageViewModeInternal(pageViewMode, true); // reset to requested pageViewMode
            } else {
                double newZoom = clampZoom(zoom * 2.0);
                zoomAtPoint(e.getX(), e.getY(), newZoom);
            }
        }

        if (toolManager != null) {
            toolManager.onDoubleTapEnd(e);
        }

        return true;
    }

    protected boolean onSingleTapInternal(MotionEvent e, int type) {
        // A running page slide is released with zero velocity, and the tools are not told of the
        // tap.
        if (pageSlider.sliding && doc != null) {
            pageSlider.onRelease(e, 0.0F);
        } else if (toolManager != null) {
            toolManager.onUp(e, type);
        }

        return true;
    }

    /**
     * A sliding page is released with the fling velocity; otherwise, unless the tools claim the
     * release, a fling runs. Horizontal velocity is dropped unless it is at least 1.5 times the
     * vertical, and both are cut to 75%: vx 1000 and vy 900 give 0 and 675.
     */
    protected boolean onFlingInternal(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (pageSlider.sliding && doc != null) {
            pageSlider.onRelease(e2, velocityX);
        } else if ((toolManager == null || !toolManager.onUp(e2, 3)) && doc != null) {
            // Fling bounds are the canvas size minus the view size.
            final int maxx = viewCanvasWidth - pageWidth;
            final int maxy = viewCanvasHeight - pageHeight;

            float vx = (float) ((Math.abs(velocityX) < Math.abs(velocityY) * 1.5 ? 0.0F : velocityX) * 0.75);
            float vy = (float) (velocityY * 0.75);

            scroller.fling(getScrollX(), getScrollY(), -(int) vx, -(int) vy, 0, maxx, 0, maxy);

            // In scroller-based mode the engine receives the whole fling distance now, and
            // computeScroll only animates the View.
            if (scrollerBased) {
                final int x = scroller.getFinalX() - scroller.getStartX();
                final int y = scroller.getFinalY() - scroller.getStartY();
                OnScroll(nativeCtrlHandle, x, y, true);
            }
            invalidate();
        }

        return true;
    }

    /**
     * @param detector   a ScaleGestureDetector which contains information about the focus points.
     * @return always true.
     */
    protected boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch is ignored while sliding or when zoom is off. If the tools claim it,
        // scaleHandledByTool is set; otherwise the starting zoom and snapshot are taken,
        // scaleInProgress raised, the scroll anchor reset and the scale-end message queued for
        // 1000 ms.
        pendingFocusUpdate = false;
        if (!pageSlider.sliding && zoomEnabled) {
            if (toolManager != null && toolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
                scaleHandledByTool = true;
            } else if (doc != null) {
                cancelRendering();
                updateFocus(detector.getFocusX(), detector.getFocusY());

                scaleInProgress = true;
                scrollAnchorX = -1.0F;
                scrollAnchorY = -1.0F;

                scaleEndHandler.removeMessages(0);
                scaleEndHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }

        return true;
    }

    /**
     * Selects the area of a previous selection.
     *
     * @param selection the selection.
     * @return A boolean value representing whether the selection succeeded or not.
     */
    public boolean selectBySelection(FindTextResult selection) {
        return SelectBySelection(nativeCtrlHandle, selection.handle);
    }

    /**
     * Converts a screen point to a canvas point.
     *
     * @param dPtX the x screen coordinate.
     * @param dPtY the y screen coordinate.
     * @return an array with the x and y canvas coordinates.
     */
    public double[] screenToCanvasPt(double dPtX, double dPtY) {
        return ConvScreenPtToCanvasPt(nativeCtrlHandle, dPtX, dPtY);
    }

    /**
     * Convert the specified screen coordinate point to the corresponding point
     * in a page number.
     *
     * @param dPtX The x coordinate to convert.
     * @param dPtY The y coordinate to convert.
     * @param page_num The page number.
     * @return The converted point.
     */
    public double[] screenToPagePt(double dPtX, double dPtY, int page_num) {
        return ConvScreenPtToPagePt(nativeCtrlHandle, dPtX, dPtY, page_num);
    }

    /**
     * Checks for the link info on the specified coordinates.
     *
     * @param x x coordinate to check for
     * @param y y coordinate to check for
     * @return the link info at the point.
     */
    public LinkInfo getLinkAt(int x, int y) {
        return GetLinkAt(nativeCtrlHandle, x, y);
    }

    /**
     * Represents link info in a rectangular region on the specific page within the PDF document.
     */
    public static class LinkInfo {
        /**
         * The link for this link info.
         */
        public String Link;

        /**
         * The page number for this link info.
         */
        public int Page;

        public final double x1;

        public final double y1;

        public final double x2;

        public final double y2;

        private LinkInfo(String link, int num, double ix1, double iy1, double ix2, double iy2) {
            super();
            Link = link;
            Page = num;
            x1 = ix1;
            y1 = iy1;
            x2 = ix2;
            y2 = iy2;
        }
    }

    public boolean isContinuousMode(int presentationMode) {
        return presentationMode == 2 || presentationMode == 4 || presentationMode == 6;
    }

    /**
     * Handles down gesture from the user.
     *
     * @param e the MotionEvent which specifies the details about the down event.
     * @return true if the tool manager consumed the event.
     */
    protected boolean onDownInternal(MotionEvent e) {
        if (toolManager != null)
            return toolManager.onDown(e);
        else
            return false;
    }

    /**
     * Handles scrolling movement from the user.
     *
     * @param e1 the first MotionEvent of the scroll.
     * @param e2 the current MotionEvent of the scroll.
     * @param distanceX the distance scrolled on the x axis.
     * @param distanceY the distance scrolled on the y axis.
     * @return always true.
     */
    protected boolean onScrollInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Unless the tools claim the move, the scroll comes from the anchor rather than distanceX
        // and distanceY: the anchor's page point is mapped to the screen and the view scrolled by
        // its gap from the finger. Example: anchor at 300, 400 and finger at 320, 380 give
        // scrollBy(-20, 20).
        if ((toolManager == null || !toolManager.onMove(e1, e2, distanceX, distanceY)) && doc != null) {
            // In non-continuous modes the page slider follows the finger as well.
            if (builtInSlidingEnabled && !isContinuousMode(pagePresentationMode)) {
                pageSlider.onMove(e2);
            }

            // After a pinch the anchor is retaken at the finger so the scroll does not jump back
            // to the point chosen before the pinch.
            if (pendingFocusUpdate) {
                updateAnchorPage(e2.getX(), e2.getY());
                pendingFocusUpdate = false;
            }
            float xc = e2.getX();
            float yc = e2.getY();
            double[] ptPixels = pagePtToScreenPt(anchorCanvasX, anchorCanvasY, focusPage);
            float xdiff = (float) ptPixels[0] - xc;
            float ydiff = (float) ptPixels[1] - yc;
            scrollBy((int) xdiff, (int) ydiff);
        }

        return true;
    }

    /**
     * @param detector  a ScaleGestureDetector which contains information about the focus points.
     * @return A boolean value representing whether an action is done.
     */
    protected boolean onScale(ScaleGestureDetector detector) {
        // The target zoom is the detector's scale factor times the zoom at scale begin, clamped;
        // it is applied only when it differs from the current zoom by at least 0.01, and the
        // scale-end timeout restarts each time.
        boolean ret = true;

        if (!pageSlider.sliding && zoomEnabled) {
            if (!scaleHandledByTool && doc != null) {
                pendingFocusUpdate = true;
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();

                if (scrollAnchorX < 0) {
                    scrollAnchorX = focusX;
                }

                if (scrollAnchorY < 0) {
                    scrollAnchorY = focusY;
                }

                float currentZoom = (float) clampZoom(detector.getScaleFactor() * zoomAtScaleStart);
                if (Math.abs(currentZoom - getZoom()) >= 0.01) {
                    setZoomAt((int) (focusX + 0.5), (int) (focusY + 0.5), currentZoom);
                    scaleEndHandler.removeMessages(0);
                    scaleEndHandler.sendEmptyMessageDelayed(0, 1000L);
                    invalidate();
                }

                // Moving the focus pans the content: the view scrolls by how far the focus moved
                // since the previous event.
                float dx = -focusX + scrollAnchorX;
                float dy = -focusY + scrollAnchorY;

                scrollAnchorX = focusX;
                scrollAnchorY = focusY;

                scrollBy((int) dx, (int) dy);
            }

            // Returns false when the tools do not claim the scale; while sliding or with zoom off
            // it returns true.
            if (toolManager == null || !toolManager.onScale(detector.getFocusX(), detector.getFocusY())) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Checks whether this PDFViewCtrl finished rendering.
     *
     * @param waittiling
     *            if false, only progressive rendering is checked; if true, tiles
     *            are checked as well.
     * @return the native rendering state.
     */
    public boolean isFinishedRendering(boolean waittiling) {
        return IsFinishedRendering(nativeCtrlHandle, waittiling);
    }

    /**
     * Converts a canvas point to a screen point.
     *
     * @param dPtX the x canvas coordinate.
     * @param dPtY the y canvas coordinate.
     * @return	an array with the x and y screen coordinates.
     */
    public double[] canvasToScreenPt(double dPtX, double dPtY) {
        return ConvCanvasPtToScreenPt(nativeCtrlHandle, dPtX, dPtY);
    }

    /**
     * Converts a page point to a canvas point.
     *
     * @param dPtX the x page coordinate.
     * @param dPtY the y page coordinate.
     * @param nPageNumber the page number in the PDF document.
     * @return an array with the x and y canvas coordinates.
     */
    public double[] pagePtToCanvasPt(double dPtX, double dPtY, int nPageNumber) {
        return ConvPagePtToCanvasPt(nativeCtrlHandle, dPtX, dPtY, nPageNumber);
    }

    /**
     * Obtains the page number at the specified screen point.
     *
     * @param x The x in pixels of the screen point
     * @param y The y in pixels of the screen point
     * @return page number on the given screen point of the document.
     */
    public int getPageNumberFromScreenPt(final double x, final double y) {
        return GetPageNumberFromScreenPt(nativeCtrlHandle, x, y);
    }

    public Annot getAnnotationAt(int x, int y) {
        return getAnnotationAt(x, y, 15.0, 7.0);
    }

    /**
     * @param detector an object which contains information about the focus points.
     */
    protected void onScaleEnd(ScaleGestureDetector detector) {
        // Applies the final clamped zoom at the last focus unless the tools own the pinch, cancels
        // the scale-end timeout, and tells the tools the scale ended.
        scaleInProgress = false;

        if (pageSlider.sliding) {
            scaleInProgress = false;
        } else if (zoomEnabled) {
            if (!scaleHandledByTool && doc != null) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                float currentZoom = (float) clampZoom(detector.getScaleFactor() * zoomAtScaleStart);
                scaleEndHandler.removeMessages(0);

                setZoomAt((int) focusX, (int) focusY, currentZoom);
            }

            if (toolManager != null)
                toolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());

            invalidate();
        }
    }

    /**
     * Updates the whole view.
     *
     * @param redraw   passed on to the native update.
     */
    public void updateAll(boolean redraw) {
        Update(nativeCtrlHandle, redraw);
    }

    /**
     * Navigates to the previous page.
     *
     * @return true if the document navigation operation was successful.
     */
    public boolean gotoPreviousPage() {
        return gotoPageInternal(-1, 0);
    }

    /**
     * Check if a presentation mode is a facing pages mode.
     * @param mode	value
     * @return true if in Facing pages mode
     */
    public boolean isFacingMode(int mode) {
        return mode == 3 || mode == 4 || mode == 5 || mode == 6;
    }

    /**
     * Stops any fling and resyncs the engine, anchors the next drag at the tap point, lets the
     * tools see the tap, and in non-continuous modes starts page slide tracking.
     */
    protected boolean onSingleTapConfirmedInternal(MotionEvent e) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        if (scrollerBased && doc != null) {
            final int x = getScrollX() - getScrollXInt();
            final int y = getScrollY() - getScrollYInt();
            if (x != 0 || y != 0)
                scrollBy(x, y);
        }

        pendingFocusUpdate = false;
        updateAnchorPage(e.getX(), e.getY());

        if (toolManager != null) {
            toolManager.onSingleTapConfirmed(e);
        }

        if (doc != null && !isContinuousMode(pagePresentationMode)) {
            pageSlider.onDown(e, touchSlopX, touchSlopY);
        }

        return true;
    }

    /**
     * Convert the specified page point to the corresponding point
     * in a screen coordinate.
     *
     * @param dPtX The x coordinate to convert.
     * @param dPtY The y coordinate to convert.
     * @param page_num The page number.
     * @return The converted point.
     */
    public double[] pagePtToScreenPt(double dPtX, double dPtY, int page_num) {
        return ConvPagePtToScreenPt(nativeCtrlHandle, dPtX, dPtY, page_num);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void computeScroll() {
        // With scrollerBased the engine already sits at the fling's end and only the View's scroll
        // is animated; otherwise each step scrolls the engine by the difference. notify stays true
        // only once the scroller has stopped, so onLayoutDone waits for the fling to end.
        boolean notify = true;

        if (!scrollerBased) {
            if (scroller.computeScrollOffset()) {
                final int x = scroller.getCurrX() - getScrollX();
                final int y = scroller.getCurrY() - getScrollY();
                if (x != 0 || y != 0)
                    scrollBy(x, y);
                notify = false;
            }
        } else if (scroller.computeScrollOffset()) {
            super.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            notify = false;
        }

        if (pendingNotify && notify) {
            pendingNotify = false;
            onLayoutDone();
        }
    }

    protected void onLongPressInternal(MotionEvent e) {
        if (toolManager != null) {
            toolManager.onLongPress(e);
        }
    }

    /**
     * Navigates to the next page.
     *
     * @return true if the document navigation operation was successful.
     */
    public boolean gotoNextPage() {
        return gotoPageInternal(1, 0);
    }

    public boolean tryLockDoc(int lockType) {
        return DocTryLock(nativeCtrlHandle, lockType);
    }

    public FindTextResult getSelection(int pageNum) {
        return new FindTextResult(this, GetSelection(nativeCtrlHandle, pageNum), this, (byte) 0);
    }

    protected boolean onSingleTapUpInternal(MotionEvent e) {
        if (toolManager != null) {
            toolManager.onSingleTapUp(e);
        }
        // Queues the single tap for 200 ms; onTouchEvent dispatches it early if another event
        // comes first.
        singleTapHandler.sendEmptyMessageDelayed(0, 200L);
        return false;
    }

    public void lockDocRead() {
        DocLockRead(nativeCtrlHandle);
    }

    /**
     * Waits until rendering is finished or the given time has passed.
     *
     * @param timeoutMs the maximum time to wait, in milliseconds.
     */
    public void waitForRendering(int timeoutMs) {
        // Polls every 20 ms until rendering, tiles included, has finished or timeoutMs has passed;
        // interruptions are ignored. With the default 1500 ms that is roughly 75 polls at most.
        long start = SystemClock.uptimeMillis();
        while (!isFinishedRendering(true)) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
            if (SystemClock.uptimeMillis() - start >= timeoutMs) {
                break;
            }
        }
    }

    protected void onShowPressInternal(MotionEvent e) {
        if (toolManager != null) {
            toolManager.onShowPress(e);
        }
    }

    @Override
    protected void finalize() {
        // Releases native resources if destroy was not called; destroy returns at once when it
        // was.
        destroy();
    }

    public void unlockDocRead() {
        DocUnlockRead(nativeCtrlHandle);
    }

    public void getThumbAsync(int pageNum) {
        GetThumbAsync(nativeCtrlHandle, pageNum, nativeRenderDataHandle);
    }

    protected boolean onDoubleTapEventInternal(MotionEvent e) {
        if (toolManager != null) {
            toolManager.onDoubleTapEvent(e);
        }
        return false;
    }

    public double getCanvasWidth() {
        return GetCanvasWidth(nativeCtrlHandle);
    }

    public double getCanvasHeight() {
        return GetCanvasHeight(nativeCtrlHandle);
    }

    /**
     * Get optional content context associated with this view.
     *
     * @return the optional content context.
     */
    public soldebex.PDF.OCG.Context getOCGContext() {
        return soldebex.PDF.OCG.Context.create(GetOCGContext(nativeCtrlHandle), this);
    }

    public int getColorPostProcessMode() {
        return GetColorPostProcessMode(nativeCtrlHandle);
    }

    /**
     * This method returns the page number of the page being shown. While scrolling in a
     * continuous or facing presentation mode, the page that occupies the most screen space
     * is returned.
     *
     * @return page number, or 0 if no document is open.
     */
    public int getCurrentPage() {
        // While sliding the slider's page is reported; during a fling in continuous or facing
        // modes the page with the largest visible area wins, each rectangle clipped to the
        // viewport. Example: 600 by 400 of page 3 against 600 by 200 of page 4 gives page 3, and
        // ties keep the earlier page.
        if (doc != null) {
            if (builtInSlidingEnabled && pageSlider.sliding) {
                return pageSlider.currentPage;
            } else if (!scroller.isFinished()
                    && scrollerBased
                    && (isContinuousMode(pagePresentationMode)
                    || isFacingMode(pagePresentationMode))) {
                // Get the page which occupies the most of the visible area
                int viewLeft = getScrollX();
                int viewTop = getScrollY();

                double[] adjRects = getPageRects(viewLeft, viewTop, pageWidth + viewLeft, pageHeight + viewTop);

                if (adjRects == null) {
                    return GetCurrentPage(nativeCtrlHandle);
                }

                double pageCoverage, maxPageCoverage = 0;
                int finalPageNumber = 0;
                double coord0, coord1, coord2, coord3;

                final int numAdjacentPages = adjRects.length / 5;
                for (int i = 0; i < numAdjacentPages; i++) {
                    final int base = i * 5;

                    coord0 = adjRects[base + 1];
                    coord1 = adjRects[base + 2];
                    coord2 = adjRects[base + 3];
                    coord3 = adjRects[base + 4];

                    if (coord0 < viewLeft)
                        coord0 = viewLeft;
                    if (coord1 < viewTop)
                        coord1 = viewTop;
                    if (coord2 > pageWidth + viewLeft)
                        coord2 = pageWidth + viewLeft;
                    if (coord3 > pageHeight + viewTop)
                        coord3 = pageHeight + viewTop;

                    pageCoverage = (coord2 - coord0) * (coord3 - coord1);
                    if (pageCoverage < 0)
                        pageCoverage = -pageCoverage;
                    if (pageCoverage > maxPageCoverage) {
                        finalPageNumber = (int) adjRects[base];
                        maxPageCoverage = pageCoverage;
                    }
                }

                return finalPageNumber;
            } else {
                return GetCurrentPage(nativeCtrlHandle);
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the current device transform.
     *
     * @return the matrix
     */
    public Matrix2D getDeviceTransform() {
        return Matrix2D.create(GetDeviceTransform(nativeCtrlHandle, -1));
    }

    /**
     * Gets the document that is currently open in this PDFViewCtrl.
     *
     * @return the PDFDoc
     */
    public PDFDoc getDoc() {
        return doc;
    }

    /**
     * Gets the current horizontal scrolling position.
     *
     * @return the current horizontal scrolling position, in pixels.
     */
    public int getHScrollPos() {
        return getScrollX();
    }

    public int getPageCount() {
        return GetPagesCount(nativeCtrlHandle);
    }

    /**
     * Gets the current page presentation mode of this PDFViewCtrl.
     *
     * @return the page presentation mode.
     */
    public int getPagePresentationMode() {
        return GetPagePresentationMode(nativeCtrlHandle);
    }

    public int getPageRefViewMode() {
        return GetPageRefViewMode(nativeCtrlHandle);
    }

    /**
     * Gets the page rotation.
     *
     * @return 0 if no rotation, 1 if it is 90 degrees, 2 if it is 180 degrees, 3 if it is 270
     *         degrees.
     */
    public int getPageRotation() {
        return GetRotation(nativeCtrlHandle);
    }

    /**
     * Returns a copy, so callers can change it without touching the slide matrix.
     */
    public Matrix getPageSlidingCanvasTransform() {
        Matrix transform = new Matrix();

        transform.set(pageSlidingMatrix);

        return transform;
    }

    /**
     * Gets the current page view mode of this PDFViewCtrl.
     *
     * @return the page view mode.
     */
    public int getPageViewMode() {
        return GetPageViewMode(nativeCtrlHandle);
    }

    /**
     * Returns a flag indicating whether progressive rendering is on (true) or off (false).
     *
     * @return the progressive rendering flag.
     */
    public boolean getProgressiveRendering() {
        return progressiveRendering;
    }

    public boolean getRightToLeftLanguage() {
        return rtlDirection <= 0;
    }

    /**
     * Returns the number of the first page in the current selection.
     *
     * @return the first page number in the selection.
     */
    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(nativeCtrlHandle);
    }

    /**
     * Returns the number of the last page in the current selection.
     *
     * @return the last page number in the selection.
     */
    public int getSelectionEndPage() {
        return GetSelectionEndPage(nativeCtrlHandle);
    }

    /**
     * Returns the current Tool manager.
     *
     * @return a {@link ToolManager} object.
     */
    public ToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Gets the current vertical scrolling position.
     *
     * @return the current vertical scrolling position, in pixels.
     */
    public int getVScrollPos() {
        return getScrollY();
    }

    public int getViewCanvasHeight() {
        return viewCanvasHeight;
    }

    public int getViewCanvasWidth() {
        return viewCanvasWidth;
    }

    /**
     * Returns the currently visible pages.
     *
     * @return an array of the currently visible pages.
     */
    public int[] getVisiblePages() {
        return GetVisiblePages(nativeCtrlHandle);
    }

    /**
     * Retrieves the value of the current zoom level.
     *
     * @return the zoom value of the PDFViewCtrl.
     */
    public double getZoom() {
        return GetZoom(nativeCtrlHandle);
    }

    /**
     * @return true if zoom is enabled.
     */
    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Unlocks the document; requests rendering if it was locked through {@link #setDocLock(boolean)}.
     */
    public void unlockDoc() {
        // The engine is unlocked in every case; a render is requested only if the lock came from
        // setDocLock.
        DocUnlock(nativeCtrlHandle);
        if (docLocked) {
            docLocked = false;
            requestRender();
        }
    }

    public void notifyToolsLayout() {
        if (toolManager != null)
            toolManager.onReset();
    }

    /**
     * {@inheritDoc}. Returns false before API level 11.
     */
    @Override
    public boolean isHardwareAccelerated() {
        if (Build.VERSION.SDK_INT >= 11)
            return super.isHardwareAccelerated();
        else
            return false;
    }

    /**
     * Checks whether this PDFViewCtrl has an active selection.
     *
     * @return true if PDFViewCtrl has an active selection.
     */
    public boolean hasSelection() {
        return HasSelection(nativeCtrlHandle);
    }

    /**
     * Removes the active text selection if present.
     */
    public void clearSelection() {
        ClearSelection(nativeCtrlHandle);
    }

    /**
     * Cancels the current asynchronous text search operation.
     */
    public void cancelFindText() {
        // Under the monitor and only while a search is running: the flag drops, the loop waits for
        // the watcher thread to end, queued message 0 is removed, the engine search cancelled and
        // findTextCancelled raised.
        synchronized (this) {
            if (findTextRunning) {
                findTextRunning = false;

                if (findTextThread != null) {
                    while (findTextThread.isAlive()) ;
                }

                findTextHandler.removeMessages(0);
                CancelFindText(nativeCtrlHandle);
                findTextCancelled = true;
            }
        }
    }

    /**
     * Cancels the Java-side pending render first, then the engine's rendering.
     */
    public void cancelRendering() {
        if (pendingRender != null) {
            pendingRender.cancel();
            pendingRender = null;
        }

        CancelRendering(nativeCtrlHandle);
    }

    public void requestRender() {
        if (nativeCtrlHandle != 0)
            RequestRender(nativeCtrlHandle);
    }

    /**
     * Checks whether rendering has finished.
     *
     * @return true if the rendering has finished, otherwise it returns false.
     */
    public boolean isRenderFinished() {
        return IsFinishedRendering(nativeCtrlHandle, false);
    }

    /**
     * Handles a configuration change event.
     *
     * @param newConfig the new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (toolManager != null)
            toolManager.onConfigurationChanged(newConfig);
    }

    // Helpers used by the listener and handler classes of this view.

    static void openDownloadedDoc(PDFViewCtrl ctrl) throws PDFNetException {
        // Used once a download has opened: without a Java document the engine's document handle is
        // wrapped, 0 giving null, and attached without another SetDoc; a null result raises an
        // exception, otherwise the page count is cached.
        if (ctrl.doc == null) {
            long docHandle = GetDoc(ctrl.nativeCtrlHandle);
            ctrl.setDocInternal(docHandle == 0L ? null : PDFDoc.create(docHandle), true);
        } else {
            ctrl.setDocInternal(ctrl.doc, true);
        }
        if (ctrl.doc == null) {
            throw new PDFNetException("Unknown", 0L, "soldebex.PDF.PDFViewCtrl", "openURL()",
                    "soldebex.PDF.PDFViewCtrl.openURL(): unknow error, missing password?");
        }
        ctrl.pageCount = ctrl.getPageCount();
    }

    static float getFindTextProgress(PDFViewCtrl ctrl) {
        return (float) GetFindTextProgress(ctrl.nativeCtrlHandle);
    }

    /**
     * Example: density 2.0 turns 10 dp into 20 px.
     */
    static float convDpToPx(PDFViewCtrl ctrl, float dp) {
        return ctrl.getContext().getResources().getDisplayMetrics().density * dp;
    }

    /**
     * The helpers below let handler and listener classes change fields or call private methods;
     * each flag setter writes its own fixed value regardless of the argument and returns it.
     */
    static int resetBitmapPage(PDFViewCtrl ctrl, int value) {
        ctrl.bitmapPage = 0;
        return 0;
    }

    static Bitmap clearPageBitmap(PDFViewCtrl ctrl, Bitmap bitmap) {
        ctrl.pageBitmap = null;
        return null;
    }

    static void setDocFromDialog(PDFViewCtrl ctrl, PDFDoc doc, boolean async) throws PDFNetException {
        ctrl.setDocInternal(doc, false);
    }

    static boolean isCorrectDocOf(PDFViewCtrl ctrl, long downloader) {
        return ctrl.isCorrectDoc(downloader);
    }

    static boolean updateDownloadedPageOf(PDFViewCtrl ctrl, long downloader, int page, int retry) {
        return ctrl.updateDownloadedPage(downloader, page, retry);
    }

    /**
     * The query rectangle starts at the canvas origin and ends at x2, y2.
     */
    static double[] getPageRectsFromOrigin(PDFViewCtrl ctrl, double x1, double y1, double x2, double y2) {
        return ctrl.getPageRects(0.0, 0.0, x2, y2);
    }

    static int getCurCanvasIdOf(PDFViewCtrl ctrl) {
        return GetCurCanvasId(ctrl.nativeCtrlHandle);
    }

    static void pushViewingStatesOf(PDFViewCtrl ctrl) {
        PushViewingStates(ctrl.nativeCtrlHandle);
    }

    static void downloaderUpdateOutline(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderUpdateOutline(ctrl.nativeCtrlHandle, downloader);
        } catch (Exception e) {
        }
    }

    static void downloaderUpdateThumb(PDFViewCtrl ctrl, long downloader, int page, int success) {
        try {
            DownloaderUpdateThumb(ctrl.nativeCtrlHandle, downloader, page, success);
        } catch (Exception e) {
        }
    }

    static boolean setPendingNotify(PDFViewCtrl ctrl, boolean value) {
        ctrl.pendingNotify = true;
        return true;
    }

    static void downloaderFinishedDownload(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderFinishedDownload(ctrl.nativeCtrlHandle, downloader);
        } catch (Exception e) {
        }
    }

    static boolean setPendingLongPress(PDFViewCtrl ctrl, boolean value) {
        ctrl.pendingLongPress = true;
        return true;
    }

    static void downloaderOpened(PDFViewCtrl ctrl, long downloader) {
        try {
            DownloaderOpened(ctrl.nativeCtrlHandle, downloader);
        } catch (Exception e) {
        }
    }

    static boolean setFlingPending(PDFViewCtrl ctrl, boolean value) {
        ctrl.flingPending = true;
        return true;
    }

    static boolean setLongPressTriggered(PDFViewCtrl ctrl, boolean value) {
        ctrl.longPressTriggered = true;
        return true;
    }

    static boolean clearScaleHandledByTool(PDFViewCtrl ctrl, boolean value) {
        ctrl.scaleHandledByTool = false;
        return false;
    }

    static boolean setPurging(PDFViewCtrl ctrl, boolean value) {
        ctrl.purging = true;
        return true;
    }

    static boolean clearDocLoading(PDFViewCtrl ctrl, boolean value) {
        ctrl.docLoading = false;
        return false;
    }

    static boolean clearFindTextRunning(PDFViewCtrl ctrl, boolean value) {
        ctrl.findTextRunning = false;
        return false;
    }

    static boolean clearFindTextCancelled(PDFViewCtrl ctrl, boolean value) {
        ctrl.findTextCancelled = false;
        return false;
    }

    static boolean clearFindTextAwaitingRetry(PDFViewCtrl ctrl, boolean value) {
        ctrl.findTextAwaitingRetry = false;
        return false;
    }

    static void applyFreezeTile(PDFViewCtrl ctrl, boolean freeze) {
        ctrl.setFreezeTileFlag(freeze);
    }

    static void popViewingStatesOf(PDFViewCtrl ctrl, boolean value) {
        ctrl.popViewingState(true);
    }

    /**
     * Progressive rendering is skipped while the colour post process mode is 1.
     */
    static void doProgressiveRender(PDFViewCtrl ctrl) {
        if (ctrl.getColorPostProcessMode() != 1) {
            DoProgressiveRender(ctrl.nativeCtrlHandle);
        }
    }
}
