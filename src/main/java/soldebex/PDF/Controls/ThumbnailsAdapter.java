package soldebex.PDF.Controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.ThumbAsyncListener;

/**
 * The cells of ThumbnailsFragment's grid: page number and thumbnail (asked from the view and kept
 * in the item's "item_image"), the checked cells in edit mode, and the page picked by a tap.
 */
public class ThumbnailsAdapter extends BaseAdapter implements ThumbAsyncListener
{
    private final Activity activity;
    private final PDFViewCtrl pdfViewCtrl;
    /**
     * One map per page in page order: item i is page i + 1, "item_text" its number as text,
     * "item_image" its thumbnail or null.
     */
    private final List<HashMap<String, Object>> items;
    /**
     * Cell positions checked in edit mode.
     */
    private final Set<Integer> checked = new HashSet<Integer>();
    /**
     * Pages asked for and not yet received, so each page is asked for only once.
     */
    private final Set<Integer> requested = new HashSet<Integer>();
    private int currentPage;
    private boolean flinging;

    public ThumbnailsAdapter(Activity activity, ThumbnailsView view, PDFViewCtrl pdfViewCtrl, List<HashMap<String, Object>> items)
    {
        this.activity = activity;
        this.pdfViewCtrl = pdfViewCtrl;
        this.items = items;
        this.currentPage = pdfViewCtrl.getCurrentPage();
        // Thumbnails asked for in getView come back through onThumbReceived.
        pdfViewCtrl.setThumbAsyncListener(this);
    }

    /** The page the dialog hands to the view when it closes: the tapped one, else the shown one. */
    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(int page)
    {
        currentPage = page;
    }

    public void setAllItemsChecked(boolean check)
    {
        // Unchecking clears every cell; checking fills every position.
        checked.clear();
        for (int i = 0; check && i < items.size(); i++) {
            checked.add(i);
        }
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean check)
    {
        if (check) {
            checked.add(position);
        } else {
            checked.remove(position);
        }
        notifyDataSetChanged();
    }

    /** While the grid flings no thumbnail is asked for. */
    public void setFlinging(boolean flinging)
    {
        this.flinging = flinging;
    }

    /** Drops the thumbnails asked for and not yet come. */
    public void cancelThumbRequests()
    {
        pdfViewCtrl.cancelAllThumbRequests();
        // Cleared too, so the dropped pages are asked for again when next shown.
        requested.clear();
    }

    /** Frees the thumbnails kept; they are asked for again when shown. */
    public void clearThumbnails()
    {
        cancelThumbRequests();
        for (HashMap<String, Object> item : items) {
            // The key stays with a null value, which getView treats as not loaded.
            item.put("item_image", null);
        }
    }

    /** The page is deleted from the document: its cell goes and the later cells move up a page. */
    public void removePage(int page)
    {
        // page is counted from 1. Removing page 3 of 5 renumbers cells 4 and 5 to 3 and 4.
        items.remove(page - 1);
        for (int i = page - 1; i < items.size(); i++) {
            items.get(i).put("item_text", Integer.toString(i + 1));
        }
        // Kept in range: with 10 pages showing page 10, removing it moves to page 9; removing the
        // only page leaves 0.
        if (currentPage > items.size()) {
            currentPage = items.size();
        }
    }

    /** The document's pages changed: the cells show them anew. */
    public void refresh()
    {
        clearThumbnails();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(LayoutIds.controls_thumbnails_view_grid_item, parent, false);
        }
        HashMap<String, Object> item = items.get(position);
        // The page comes from the cell's text, which removePage keeps equal to position + 1.
        int page = Integer.parseInt((String) item.get("item_text"));
        ((TextView) view.findViewById(ReaderViewIds.item_text)).setText((String) item.get("item_text"));
        ((CheckBox) view.findViewById(ReaderViewIds.item_checkbox)).setChecked(checked.contains(position));
        // Every part of a recycled cell is set anew; a null thumbnail clears the image it showed
        // before.
        Bitmap thumb = (Bitmap) item.get("item_image");
        ((ImageView) view.findViewById(ReaderViewIds.item_image)).setImageBitmap(thumb);
        // Nothing is asked while flinging; the cell asks again when getView next shows it. add()
        // is false for a page already pending.
        if (thumb == null && !flinging && requested.add(page)) {
            pdfViewCtrl.getThumbAsync(page);
        }
        return view;
    }

    @Override
    public void onThumbReceived(int page, int[] pixels, int width, int height)
    {
        // Dropped from pending even when out of range, such as a page removed while its thumbnail
        // was on its way.
        requested.remove(page);
        if (page >= 1 && page <= items.size()) {
            items.get(page - 1).put("item_image", Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
            notifyDataSetChanged();
        }
    }
}
