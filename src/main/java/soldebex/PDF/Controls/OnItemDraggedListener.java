package soldebex.PDF.Controls;

/**
 * Told by ThumbnailsView when a dragged cell passes over another position.
 */
public interface OnItemDraggedListener
{
    void onItemDragged(int oldPosition, int newPosition);
}
