package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.Comparator;

/**
 * Orders records by ISBN. Records with a null ISBN sort after all others and compare equal to each other.
 */
public class HighlightComparator implements Comparator{
	public int compareTitles(ReadingRecord hr1, ReadingRecord hr2){
		if(hr1.getIsbn() != null && hr2.getIsbn() != null){
			return hr1.getIsbn().compareTo(hr2.getIsbn());
		}
		if(hr1.getIsbn() != null){
			return -1;
		}
		if(hr2.getIsbn() != null){
			return 1;
		}
		return 0;
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareTitles((ReadingRecord)o1, (ReadingRecord)o2);
	}
}
