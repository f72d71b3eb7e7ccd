/*
 * Narrows the adapter's full item list to items whose search string contains the query, ignoring
 * case, then replaces the adapter's shown items with the result. Android's Filter runs
 * performFiltering off the UI thread and publishResults on it.
 */
package com.garlano.ituner.navigation;

import android.annotation.SuppressLint;
import android.widget.Filter;

import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.ArrayList;
import java.util.List;

class ItemsFilter extends Filter {

    final NavigationListFragmentAdapter adapter;

    ItemsFilter(NavigationListFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("DefaultLocale")
    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence searchString) {

        FilterResults filterResults = new FilterResults();

        // A whitespace-only query passes this check and trims to empty, so it matches every item
        // with a non-null search string, because contains("") is true.
        if (searchString != null && searchString.length() > 0) {

            // Only the query is trimmed; item strings are just lowercased. For example, " Rock "
            // becomes "rock" and matches "Hard Rock".
            String lowerComp = searchString.toString()
                    .toLowerCase().trim();

            List<NavigationEntityItem> filteredList = new ArrayList<>();

            for (NavigationEntityItem item : NavigationListFragmentAdapter.getAllItems(adapter)) {

                // An item with a null search string never matches a non-empty query.
                String searchStr = item.getSearchString();
                if (searchStr != null && searchStr.toLowerCase().contains(lowerComp)) {
                    filteredList.add(item);
                }
            }

            filterResults.values = filteredList;
            filterResults.count = filteredList.size();

        } else {
            // A null or empty query returns the list from getAllItems as it is, unfiltered.
            filterResults.values = NavigationListFragmentAdapter.getAllItems(adapter);
            filterResults.count = NavigationListFragmentAdapter.getAllItems(adapter).size();
        }

        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence searchString, FilterResults filterResults) {

        List<NavigationEntityItem> filteredList = (List<NavigationEntityItem>) filterResults.values;

        // The adapter is cleared before the matches are added, so it shows only this result and
        // not the previous one.
        adapter.clear();
        adapter.addAll(filteredList);
        adapter.notifyDataSetChanged();
    }
}
