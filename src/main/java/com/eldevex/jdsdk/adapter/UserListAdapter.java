/*
 * Shows account names in a list, one per row, using the platform's single-line layout
 * simple_list_item_1.
 */
package com.eldevex.jdsdk.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class UserListAdapter extends ArrayAdapter<String> {

    public UserListAdapter(Context context, List<String> accountNames) {
        super(context, android.R.layout.simple_list_item_1, accountNames);
    }
}
