/*
 * Feeds an expandable table of contents for an EPUB reader, taking group rows from the keys of a
 * map of navigation points and child rows from each key's list. Group rows show a lesson image
 * from the extracted book folder, or a short code made from the heading; child rows are styled and
 * indented by their order value. Tapping a row's indicator button stores that row's point in
 * selectedChild and calls openSelectedChapter, which resolves its href to a spine item and has the
 * reader open it. Positions saved in SharedPreferences decide which row is highlighted, and the
 * highlighted row's layout and button are shared between group and child rendering.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.model.ncx.nav.NavPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnhancedBookListAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener  {

	/**
	 * Group positions index this list, which is filled once in the constructor, so group order is
	 * whatever order the map's key set yields at that moment.
	 */
	ArrayList<NavPoint> groups ;
	private SharedPreferences settings;
	HashMap<NavPoint, ArrayList<NavPoint>> childrenByGroup ;
	/**
	 * The row holding the highlight and its indicator, kept so they can be reset when another
	 * group or child row takes the highlight.
	 */
	private LinearLayout selectedChildLayout;
	private Button selectedChildIndicator;
	private EpubManager bookManager; 
	private BookDatabaseHelper bookProvider;
	EPUPReader reader;
	NavPoint selectedGroup;
	/**
	 * Read by openSelectedChapter, so it must be set before that call.
	 */
	NavPoint selectedChild;

	boolean childClicked = false; 
	/**
	 * Reassigned on every getGroupView call; setLessonLabel writes into whichever group row was
	 * bound last, so it may only run after these are set.
	 */
	TextView lessonTitle;
	ImageView lessonImage;
	private LinearLayout groupLayout;
	public EnhancedBookListAdapter(EPUPReader reader, HashMap<NavPoint, ArrayList<NavPoint>> childrenByGroup, EnhancedBookFragment bookFragment){

		this.reader = reader;
		this.bookManager = EpubManager.getInstance();
		this.settings = reader.getSharedPreferences("EpubBookSettings", 0);
		// Needs EpubManager to already have a selected book; its id picks the database the helper
		// works on.
		this.bookProvider = new BookDatabaseHelper(reader,bookManager.getSelectedBook().getBookId());
		
		this.childrenByGroup=childrenByGroup;
		dumpChildren(this.childrenByGroup);

		groups = new ArrayList<NavPoint>(this.childrenByGroup.keySet());

	}
	
	// Shows a short lesson code derived from the heading in place of the lesson image.
	private void setLessonLabel(String heading){
		// The image is hidden before any early return below, so a heading that yields no code
		// leaves the label showing its previous text.
		lessonImage.setVisibility(View.INVISIBLE);
		lessonTitle.setVisibility(View.VISIBLE);
		if(heading.contains("-")){
			String[] str = heading.split("-");
			Log.d("Enhanced", ""+str);
			// String.split drops trailing empty parts, so "Intro-" gives one part and returns
			// here.
			if(str == null || str.length < 2)
				return;
			String item1  = str[0].trim();
			if(item1 == null || item1.length() <= 0){
				return;
			}
			String item_values[] = item1.split(" ");
			String result = null;
			// Two words before the dash give the first word's initial plus the whole second word:
			// "Lesson 5 - Sets" gives "L5".
			if(item_values != null && item_values.length == 2){
				String item11 = item_values[0].substring(0,1).toUpperCase();
				String item12 = item_values[1];
				result = item11+item12;
				lessonTitle.setText(result.toUpperCase());
			}else{
				// Otherwise the code is the first letter before the dash plus the first letter
				// after it. If the part after the dash is empty after trimming, the label keeps
				// the text it already had.
				String item2  = str[1].trim();
				if(item2.length() <= 0){
					return;
				}
				String item11 = item1.substring(0,1).toUpperCase();
				String item12 = item2.substring(0,1).toUpperCase();
				result = item11+item12;
				lessonTitle.setText(result.toUpperCase());
			}

		}else{
			// With no dash, "Chapter One" gives "CO"; a double space gives an empty second word,
			// so substring throws and the catch leaves the label unchanged.
			String[] str = heading.trim().split(" ");
			if(str.length >= 2){
				try {
					String item1  = str[0].substring(0,1).toUpperCase();
					
					// A first character of 0, 1 or 2 shows the whole first word, so "10 Review"
					// gives "10", while "3 Sets" gives "3S".
					if(item1.equalsIgnoreCase("0")){
						lessonTitle.setText(str[0].toUpperCase());
					}else if(item1.equalsIgnoreCase("1")){
						lessonTitle.setText(str[0].toUpperCase());
					}else if(item1.equalsIgnoreCase("2")){
						lessonTitle.setText(str[0].toUpperCase());
					}else{
						String item2 = str[1].substring(0,1).toUpperCase();
						String result = item1 + item2;
						lessonTitle.setText(result.toUpperCase());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A single-word heading uses its first two characters, or its only character.
				String item1  = str[0].substring(0,Math.min(2, str[0].length())).toUpperCase();
				lessonTitle.setText(item1.toUpperCase());
			}
		}
	}

    public void onItemSelected(View parent, int position, int id) {
    }
	
	public void openSelectedChapter(){
		String hrefId = selectedChild.getTitle().getText();
		selectedChild.getHeading().getCaption().getValue();
		String parentHrefId = "";
		// "ch02.xhtml#sec3" sets the pending anchor "#sec3" and keeps "ch02.xhtml" for the
		// fallback; an href ending in "#" splits into one part, so idArray[1] throws.
		if(hrefId != null && hrefId.length() > 0){
			
			if(hrefId.contains("#")){
				String[] idArray = hrefId.split("#");
				parentHrefId  = idArray[0];
				reader.setPendingAnchor("#"+idArray[1]);
			}else{
				reader.setPendingAnchor(null);
			}
		}else{
			reader.setPendingAnchor(null);
		}

		SpineItemRef chapter = null;
		try{
				// The full href is tried first; a null result or an exception falls through to the
				// part before the anchor, which stays "" when the href had no "#".
				chapter = bookManager.getChapterByHref(hrefId);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(chapter != null){
			// The reader opens whatever currentChapter holds, so it is assigned before
			// openChapter.
			reader.currentChapter = chapter;
			reader.openChapter();
		}else{

			// Fall back to the part of the href before the anchor.
			if(groups != null && groups.size() >= 0){
				try{
					chapter = bookManager.getChapterByHref(parentHrefId);
					reader.currentChapter = chapter;
					reader.openChapter();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Writes every group and its child captions to standard output and the log; a group mapped to
	 * a null list throws at tmpList.size().
	 */
	public void dumpChildren(HashMap<NavPoint, ArrayList<NavPoint>> childrenByGroup){
		for (Map.Entry<NavPoint, ArrayList<NavPoint>> entry : childrenByGroup.entrySet())
		{
			System.out.println(entry.getKey() + " = " + entry.getValue());
			NavPoint parent = entry.getKey();
			Log.d("PinnedList", "Parent - " + parent.getHeading().getCaption());
			ArrayList<NavPoint> tmpList = childrenByGroup.get(parent);
			for(int i = 0; i < tmpList.size(); i++){
				Log.d("PinnedList", "Parent - " + tmpList.get(i).getHeading().getCaption());

			}
		}
	}



	public Object getChild(int groupPosition, int childPosition) {
		// Both indexes must be in range; a group key with no list throws here.
		return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);


	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within one group, so they repeat across groups, which is why
		// hasStableIds returns false.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView,
			final ViewGroup parent) {
		final int grpPosition=groupPosition;
		final int chldPosition=childPosition;

		final NavPoint  childName = (NavPoint) childrenByGroup.get(groups.get(groupPosition)).get(childPosition);

		LayoutInflater infalInflater = (LayoutInflater) reader
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated fresh on every call and convertView is ignored, so each bind builds
		// new views and a new click listener.
		convertView = infalInflater.inflate(LayoutIds.enhancedbook_childitem, null);
		LinearLayout childLayout = (LinearLayout)convertView.findViewById(ReaderViewIds.rl_child);
		TextView tv_child  = (TextView)convertView.findViewById(ReaderViewIds.child_navpoint_title);
		Button img_indicator = (Button)convertView.findViewById(ReaderViewIds.img_read);
		Typeface font;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1;
		
		// The order value is both the style level and the indent: order 2 gives a left margin of
		// 25 + 10 × 2 = 45. Values other than 1 to 3 keep the medium font and the layout's default
		// text color.
		int indentationValue= childName.getOrder();
		
		font = Typeface.createFromAsset(reader.getAssets(), "fonts/Roboto-Medium.ttf");
		if(indentationValue == 1){
			tv_child.setTextColor(Color.parseColor("#000000"));
		}else if(indentationValue == 2){
			tv_child.setTextColor(Color.parseColor("#6E6E6E"));
		}else if(indentationValue == 3){
			font = Typeface.createFromAsset(reader.getAssets(),
					"fonts/Roboto-LightItalic.ttf");
			tv_child.setTextColor(Color.parseColor("#6E6E6E"));
		}


		if(font != null)
			tv_child.setTypeface(font);
		
		params.setMargins((25+(10*indentationValue)), 6, 0, 2);
		tv_child.setLayoutParams(params);
		tv_child.setLines(2);

		String eachWord = childName.getHeading().getCaption().getValue().toString();
		String[] letter = eachWord.split(" ");

		StringBuilder sb = new StringBuilder();
		try {

			// Upper-cases the first letter of each space-separated word. In "the  end" the empty
			// middle word makes charAt throw, and the catch leaves "The " as the text.
			for (int x = 0; x < letter.length; x++) {
				sb.append(Character.toUpperCase(letter[x].charAt(0)));
				sb.append(letter[x].substring(1) );
				if (x < letter.length - 1) {
					sb.append(' ');
				}
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Captions pass through Html.fromHtml, so markup in a heading shows as formatting.
		tv_child.setText(Html.fromHtml(sb.toString()));

		// Even groups shade their even children and odd groups their odd children, so the stripes
		// shift from one group to the next.
		if(groupPosition%2 == 0){
			if(childPosition%2 == 0){
				childLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			}else{
				childLayout.setBackgroundColor(android.R.color.transparent);
			}
		}else{
			if(childPosition%2 == 0){
				childLayout.setBackgroundColor(android.R.color.transparent);
			}else{
				childLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			}
		}
		// Outside group-selected mode the child at the saved group and child positions takes the
		// highlight, with 0 and 0 as defaults when nothing is stored. Other rows are restriped by
		// child position alone.
		if(!reader.isGroupSelected()){
			int lastGroupOpend = settings.getInt("grp_position", 0);
			int lastchildOpend = settings.getInt("child_position", 0);			
			if(groupPosition == lastGroupOpend && childPosition == lastchildOpend){										
				if(selectedChildLayout != null){
					selectedChildLayout.setBackgroundColor(android.R.color.transparent);
				}
				if(selectedChildIndicator != null){
					selectedChildIndicator.setVisibility(View.INVISIBLE);
				}
				childLayout.setBackgroundColor(Color.parseColor("#5F95F1"));
				img_indicator.setVisibility(View.VISIBLE);
				this.selectedChildLayout = childLayout;
				this.selectedChildIndicator = img_indicator;
			}else{
				if(childPosition%2 == 0){
					childLayout.setBackgroundColor(android.R.color.transparent);
				}else{
					childLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
				}
				img_indicator.setVisibility(View.INVISIBLE);
			}
		}
		
		
		img_indicator.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if(childrenByGroup != null){
					// The positions captured at bind time are looked up again in the current map
					// when the button is tapped.
					selectedGroup =  groups.get(grpPosition);
					NavPoint navPoint = childrenByGroup.get(selectedGroup).get(chldPosition);
					// Index navigation is flagged on the reader before the chapter opens.
					reader.setIndexNavigation(true);
					selectedChild = navPoint;
					childClicked = true;
					openSelectedChapter();
				}
			}
		});

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return childrenByGroup.get(groups.get(groupPosition)).size();

	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);

	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int arg0) {
		return arg0;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			final ViewGroup parent) {

		final NavPoint item = (NavPoint) getGroup(groupPosition);
		Typeface  font;
		// Unlike child rows, group rows reuse convertView when one is given.
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) reader
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(LayoutIds.enhancedbook_parent_item, null);
		}

		lessonTitle = (TextView)convertView.findViewById(ReaderViewIds.tv_lesson);
		lessonImage =  (ImageView)convertView.findViewById(ReaderViewIds.img_lesson);
		
		TextView tv_navPoint  = (TextView)convertView.findViewById(ReaderViewIds.parent_navpoint_title);
		Button img_indicator = (Button)convertView.findViewById(ReaderViewIds.img_indicator);
		groupLayout = (LinearLayout)convertView.findViewById(ReaderViewIds.rl_group);
		View ll_chapter =  convertView.findViewById(ReaderViewIds.ll_chapter);
		int lastOpendGroup = settings.getInt("enhanced_last_opend_group", 0);
				

		font = Typeface.createFromAsset(reader.getAssets(),
				"fonts/Roboto-Bold.ttf");
		tv_navPoint.setTypeface(font);
		lessonTitle.setTypeface(font);
		
		final NavPoint headerTitle =item;
		String title = headerTitle.getHeading().getCaption().getValue().toString();
		final String label = headerTitle.getLabel();
		// A non-empty label is a path relative to the extract folder, such as "img/l1.png", giving
		// extractPath + "/img/l1.png". If that file is missing, the heading code is shown instead.
		if(label != null && label.length()>0){
			lessonTitle.setText("00");
			lessonImage.setVisibility(View.VISIBLE);
			lessonTitle.setVisibility(View.INVISIBLE);
			String filePath = reader.readerSession.getExtractPath() + "/"+ label;
			File file = new File (filePath);
			if(file != null && file.exists()){
				lessonImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				Log.d("ArtPath", "Path - " + filePath);

			}else{
				setLessonLabel(title);
			}
		}else{
			setLessonLabel(title);
		}
		
		img_indicator.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The group's own navigation point becomes the target, so its href is opened the
				// same way as a child's.
				selectedChild = headerTitle;
				reader.setIndexNavigation(true);
				openSelectedChapter();
			}
		});
		
		// Odd groups get a #F2F2F2 background.
		if(groupPosition%2 != 0){

			groupLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}else{

			groupLayout.setBackgroundColor(android.R.color.transparent);
		}
		
		
		// In group-selected mode the group at the saved group position takes the highlight instead
		// of a child row.
		if(reader.isGroupSelected()){
			int lastGroupOpend = settings.getInt("grp_position", 0);
			if(groupPosition == lastGroupOpend){										
				if(selectedChildLayout != null){
					selectedChildLayout.setBackgroundColor(android.R.color.transparent);
				}
				if(selectedChildIndicator != null){
					selectedChildIndicator.setVisibility(View.INVISIBLE);
				}
				groupLayout.setBackgroundColor(Color.parseColor("#5F95F1"));
				img_indicator.setVisibility(View.VISIBLE);
				this.selectedChildLayout =  groupLayout;
				this.selectedChildIndicator = img_indicator;
			}else{
				if(groupPosition%2 != 0){
					groupLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
				}else{
					groupLayout.setBackgroundColor(android.R.color.transparent);
				}
				img_indicator.setVisibility(View.INVISIBLE);
			}
		}
		tv_navPoint.setText(headerTitle.getHeading().getCaption().getValue().toString() );
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible position on so the pinned header list can update its header.
		if (view instanceof PinnedHeaderExpListView) {
            ((PinnedHeaderExpListView) view).configurePinnedHeader(firstVisibleItem);
        }
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
