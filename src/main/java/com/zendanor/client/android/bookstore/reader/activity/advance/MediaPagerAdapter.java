/*
 * Supplies the pages of a ViewPager that shows a book's media, one page per entry. Each page is
 * inflated from one layout holding a zoomable image, a plain image and a web view. The fragment's
 * loaded flag picks the source: the items list of nav items, or the spine items given at
 * construction. The file extension then chooses the view. HTML goes to the web view, MP4 gets a
 * poster with a tap-to-play overlay, and anything else is decoded as a bitmap.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanor.epub.model.ncx.nav.NavItem;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.FullScreenVideoAAo;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MediaPagerAdapter extends PagerAdapter
{
	final ImageViewerFragment reader;
	List<SpineItem> mediaPoints;
	/**
	 * bindItemView indexes this by page position, so it must hold at least as many entries as
	 * getCount reports whenever the fragment's loaded flag is true.
	 */
	ArrayList<NavItem> items;
	/**
	 * MediaWebViewClient looks for this marker in any URL a page tries to open; a match closes the
	 * media view.
	 */
	String closeMediaUrl="closegenericmedia://";
	
	public MediaPagerAdapter(ImageViewerFragment reader, List points){
		this.reader = reader;
		mediaPoints = points;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater)reader.reader
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout root must be a LinearLayout, because destroyItem and isViewFromObject cast
		// the page object to that type.
		View itemView = inflater.inflate(LayoutIds.inflater_image_viwer, container, false);
		
		if(reader.loaded){
			bindItemView(position, container, itemView);
		}else{
			bindPointView(position, container, itemView);
		}
		
		return itemView;

	}
	
	private void bindItemView(int position, ViewGroup container, View itemView){
		String itemUrl = items.get(position).getIdentifier();
		if (itemUrl!= null && itemUrl.length() > 0)
		{

			PhotoView pv_content = (PhotoView) itemView
					.findViewById(ReaderViewIds.pv_content);
			ImageView iv_content = (ImageView) itemView
					.findViewById(ReaderViewIds.iv_content);

			WebView wv_content = (WebView) itemView
					.findViewById(ReaderViewIds.wv_content);
			
			if (itemUrl.endsWith(".htm")
					|| itemUrl.endsWith(".html"))
			{

				pv_content.setVisibility(View.GONE);
				iv_content.setVisibility(View.GONE);
				wv_content.setVisibility(View.VISIBLE);
				wv_content.loadUrl("file://"
						+ reader.readerApp.getBookPath() + "/"
						+ itemUrl);

			}else{
				pv_content.setVisibility(View.VISIBLE);
				iv_content.setVisibility(View.GONE);
				wv_content.setVisibility(View.GONE);

				Bitmap mediaBitMap=BitmapFactory.decodeFile(reader.readerApp.getBookPath()+ "/"+itemUrl);
				pv_content.setImageBitmap(mediaBitMap);
			}
		}
		( (ViewPager) container).addView(itemView,0);
	}
	
	private void bindPointView(int position, ViewGroup container, View itemView){
		final SpineItem mediaPoint = mediaPoints.get(position);
		// Only the first fragment of the spine item is shown, and it must be a NavItem or the cast
		// fails.
		NavItem mediaItem = (NavItem) mediaPoint.getFragments().get(0) ;
		final String mediaUrl = mediaItem.getIdentifier();
		 
		Log.d("MediaPoint", "Adapter - "+mediaUrl);
		
		if(mediaUrl != null && mediaUrl.length() > 0){
			RelativeLayout rl_container = (RelativeLayout) itemView.findViewById(ReaderViewIds.rl_container);

			PhotoView pv_content = null;
			ImageView iv_content  = null;
			WebView wv_content = null;
			pv_content = (PhotoView) rl_container.findViewById(ReaderViewIds.pv_content);
			iv_content = (ImageView) rl_container.findViewById(ReaderViewIds.iv_content);
			wv_content = (WebView) rl_container.findViewById(ReaderViewIds.wv_content);

			ImageView iv_resume_reading = (ImageView) itemView.findViewById(ReaderViewIds.iv_resume_reading);

			// Resuming shows the action bar again and starts LoadContentTask to find this item's
			// chapter and anchor. It closes the media view without waiting for that task.
			iv_resume_reading.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view)
				{

					reader.reader.getActionBar().show();
					 new LoadContentTask(reader, mediaPoint).execute(new Void[0]);
					 reader.reader.closeMedia();

				}
			});
			
			wv_content.getSettings().setBuiltInZoomControls(true);
			wv_content.getSettings().setSupportZoom(true);
			wv_content.getSettings().setDisplayZoomControls(false);
			TextView txt_description = (TextView) itemView.findViewById(ReaderViewIds.txt_description);
			String caption=mediaPoint.getCreatorName();
			if(caption!=null&&caption.length()>0){

				txt_description.setText(caption);
				// The HTML-rendered caption replaces the plain text set just before, and the
				// scrolling movement method lets a long caption scroll.
				txt_description.setText(Html.fromHtml(caption));
				txt_description.setMovementMethod(new ScrollingMovementMethod());

			}
			// For video, the zoomable view shows a poster whose path is the spine item's fragment
			// description. iv_content becomes the tap target that opens the full-screen player
			// with the video path.
			if (mediaUrl.endsWith(".mp4"))
			{
				pv_content.setVisibility(View.VISIBLE);
				iv_content.setVisibility(View.VISIBLE);
				wv_content.setVisibility(View.GONE);

				Bitmap mediaBitMap=BitmapFactory.decodeFile(reader.readerApp.getBookPath()+ "/"+mediaPoint.getFragmentDescription());
				pv_content.setImageBitmap(mediaBitMap);

				iv_content.setOnClickListener(new View.OnClickListener()
				{
					private final String videoPath;

					{
						this.videoPath =mediaUrl;
					}
					@Override
					public void onClick(View v)
					{

						Intent videoIntent = new Intent(reader.getActivity()
								.getBaseContext(), FullScreenVideoAAo.class);

						videoIntent.putExtra("VIDEOPATHSTREAM", videoPath);

						reader.startActivity(videoIntent);

					}
				});

			}else if( mediaUrl.endsWith(".htm")
					|| mediaUrl.endsWith(".html")
					|| mediaUrl.endsWith(".xhtml")){

				pv_content.setVisibility(View.GONE);
				iv_content.setVisibility(View.GONE);
				wv_content.setVisibility(View.VISIBLE);
				WebSettings webSettings = wv_content.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
				webSettings.setAllowFileAccess(true);
				webSettings.setDomStorageEnabled(true);
				wv_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				// Links opened inside the page go to MediaWebViewClient, which blocks navigation
				// and watches for the close marker.
				wv_content.setWebViewClient(new MediaWebViewClient(this));
				
				
				// The value stored under the book id is decrypted by bookInfo to give the password
				// AesCrypto uses on the file. The file URL stays the base URL, so relative links
				// resolve against the book folder.
				String encrypteduri = "file:////"+reader.readerApp.getBookPath()+ "/"+mediaUrl;
				PreferenceStore	preferenceStore=PreferenceStore.getInstance(reader.reader);
				String  bookPwd = reader.bookInfo.decrypt(preferenceStore.getStringValue(ReaderActivity.bookId));																
				String decryptedContent = AesCrypto.decryptUriWithPassword(encrypteduri,reader.reader,bookPwd);	
				wv_content.loadDataWithBaseURL(encrypteduri, decryptedContent, "application/xhtml+xml", "utf-8", "");

			
			}else{
				pv_content.setVisibility(View.VISIBLE);
				iv_content.setVisibility(View.GONE);
				wv_content.setVisibility(View.GONE);

				Bitmap mediaBitMap=BitmapFactory.decodeFile(reader.readerApp.getBookPath()+ "/"+mediaUrl);
				pv_content.setImageBitmap(mediaBitMap);

			}

		}
		
		
		((ViewPager) container).addView(itemView, 0);
	}

	/**
	 * Pages are removed, not kept for reuse, so a page that comes back into range is inflated and
	 * bound again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == ((LinearLayout) obj);
	}
	@Override
	public int getCount() {
		// Reports one page when mediaPoints is null; otherwise one page per media point, even when
		// the items list is the source.
		int count = 1;
		if(mediaPoints != null)
			count = mediaPoints.size();
		else
			Log.d(reader.getTag(),"size of media path is "+count);
		return count;
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void startUpdate(View container) {
		
	}
	@Override
	public void finishUpdate(View container) {
		
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
}
