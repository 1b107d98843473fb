/*
 * Shows the reader's media items in a full-screen pager. On creation it hides the action bar,
 * takes the media list and the selected item from the host activity, and builds the pager around a
 * MediaPagerAdapter. When an item is preselected, a FindPositionTask is started with it and the
 * pager is left hidden here; otherwise the pager is shown at once. Page changes keep the current
 * item in step, and pausing the fragment asks the reader to show its normal reading view. The host
 * activity is cast to EPUPReader without a check, so it must be one.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;

import java.util.ArrayList;

public class ImageViewerFragment extends Fragment

{

    /** The layout container. */
    private LinearLayout pageContainer;

    EpubManager readerApp;

    EPUPReader reader;

    /** Image View for Resume Reading. */
    private ImageView resumeImage;

    SecurityProvider bookInfo;

    ArrayList<SpineItem> mediaPoints;

    NavPoint currentNavPoint;

    SpineItem currentMediaPoint;

    ViewPager pager;

    boolean loaded;

    private MediaPagerAdapter pagerAdapter;

	/**
	 * creating and initializes views.
	 * 
	 * @param v
	 *            View
	 */
	private void initViews(final View v)
	{
        pageContainer = (LinearLayout) v.findViewById(ReaderViewIds.rl_main);
        resumeImage = (ImageView) v.findViewById(ReaderViewIds.iv_resume_reading);

        // The pager is looked up inside the page container, so the layout must nest it there.
        pager = (ViewPager) pageContainer.findViewById(ReaderViewIds.pager);

        pagerAdapter = new MediaPagerAdapter(this, mediaPoints);
        pager.setAdapter(pagerAdapter);
        // Stays hidden until its starting page is settled; onCreateView shows it directly only
        // when no item is preselected.
        pager.setVisibility(View.GONE);
    }

	private void prepareEmptyState()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// inflate the layout
        View v = inflater.inflate(LayoutIds.fragment_enhanced_book_image_viewer, container, false);
		readerApp = EpubManager.getInstance();
        // get reference to reader
        reader = (EPUPReader) getActivity();

        reader.getActionBar().hide();
		// books-security provider
        bookInfo = SecurityProviderFactory.create(reader, 0);

        mediaPoints = reader.getMediaPoints();

        // Only logs each item's title and href; a null list skips this and reaches the adapter
        // unchanged.
        if ( mediaPoints != null )
        {
	        for(SpineItem mediaPoint : mediaPoints) {
		        Log.d("MediaPoint", "MediaType - " + mediaPoint.getTitle());
		        Log.d("MediaPoint", "MediaPath - " + mediaPoint.getHref());
	        }

        }

        currentMediaPoint = reader.getSelectedMedia();
        // initialize and create view
        initViews(v);

        prepareEmptyState();

		if ( currentMediaPoint != null )
		{
        	FindPositionTask findPositionTask = new FindPositionTask(this, currentMediaPoint);
            findPositionTask.execute(new Void[0]);
        }
        else
        {
            pager.setVisibility(View.VISIBLE);
        }
        
		// return the view
		return v;
	}

	public void closeReader()
	{
        reader.openChapter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs after onCreateView, so initViews has already set the pager here.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
            public void onPageSelected(int position)
			{
				// The position indexes mediaPoints directly, so the adapter's pages must follow
				// that list's order.
				currentMediaPoint = mediaPoints.get(position);

			}

			@Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
            public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
        // Runs on every pause, so the reading view returns whenever this fragment leaves the
        // foreground.
        reader.showReaderView();
	}
}
