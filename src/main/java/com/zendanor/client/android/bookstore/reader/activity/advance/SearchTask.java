/*
 * Filters the fragment's grouped navigation entries by a search string and shows the matches in
 * its search list. onPreExecute clears the previous results on the UI thread. doInBackground walks
 * the groups in entries order and keeps the children whose caption contains the text, ignoring
 * case, then builds a new adapter. onPostExecute switches between the empty view and the list and
 * attaches that adapter. All the state lives in the fragment's fields, which the task reads and
 * writes directly.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.os.AsyncTask;
import android.view.View;

import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.epub.model.ncx.nav.NavPoint;

import java.util.ArrayList;

class SearchTask extends AsyncTask<String, Void, Void> {

    final EnhancedBookFragment owner;

    SearchTask(EnhancedBookFragment fragment) {
        owner=fragment;
    }

    @Override
    protected Void doInBackground(String... params) {
        return filterItems(params);
    }

    protected Void filterItems(String... params)
    {
        // Only the first parameter is used as the search text.
        String searchText=params[0];
        if(owner.childrenByGroup!=null && owner.childrenByGroup.size()>0)
        {
            for(int i=0;i<owner.entries.size();i++)
            {
                NavPoint group=owner.entries.get(i);
                ArrayList<NavPoint> list=owner.childrenByGroup.get(group);
                if(list!=null && list.size()>0)
                {
                    boolean found=false;
                    ArrayList<NavPoint> filteredList=new ArrayList<NavPoint>();
                    for(int j=0;j<list.size();j++)
                    {
                        String heading=list.get(j).getHeading().getCaption().getValue().toLowerCase();
                        if(heading.contains(searchText.toLowerCase()))
                        {
                            filteredList.add(list.get(j));
                            found=true;
                        }
                    }
                    // A group with no matching child is left out of both result collections;
                    // searching "ch" over "Chapter 1" and "Index" keeps only "Chapter 1".
                    if(found)
                    {
                        owner.searchChildrenByGroup.put(group, filteredList);
                        owner.searchResults.add(group);
                    }
                }
            }
        }
        // The adapter is built even when nothing matched, so the empty view is shown instead of a
        // stale list.
        owner.searchAdapter=new EnhancedBookListAdapter(((EPUPReader) owner.getActivity()), owner.searchChildrenByGroup,owner);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResults(result);
    }

    protected void showResults(Void result)
    {
        super.onPostExecute(result);
        if(owner.searchAdapter!=null)
        {
            if(owner.searchChildrenByGroup!=null && owner.searchChildrenByGroup.size()>0)
            {
                owner.emptyView.setVisibility(View.GONE);
                owner.searchList.setVisibility(View.VISIBLE);
            }
            else
            {
                owner.emptyView.setVisibility(View.VISIBLE);
                owner.searchList.setVisibility(View.GONE);
            }

            owner.searchList.setAdapter(owner.searchAdapter);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure while clearing is printed and ignored, so the search still runs.
        try {
            owner.searchResults.clear();
            owner.searchChildrenByGroup.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
