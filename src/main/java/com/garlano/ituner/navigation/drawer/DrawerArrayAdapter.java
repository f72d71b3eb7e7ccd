/*
 * Draws navigation drawer rows from a list of row objects, each with an icon and a title string
 * resource. One position is tracked as selected and drawn with the selected icon, selected text
 * colour and the main-colour background. Every other row uses the normal icon, normal text colour
 * and a transparent background.
 */
package com.garlano.ituner.navigation.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.itunerlib.R;

import java.util.List;

/**
 * Adapter for Drawer ListView
 */
public class DrawerArrayAdapter extends ArrayAdapter<DrawerRowObject> {

    private Context context;
    private int resource;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called.
     */
    private int selectedPosition = 0;
    private List<DrawerRowObject> data = null;

    public DrawerArrayAdapter(Context context, int layoutResourceId, List<DrawerRowObject> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.resource = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrawerRowHolder holder = null;

        if (row == null) {
            // The context must be an Activity, since its layout inflater is reached through a
            // cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resource, parent, false);

            holder = new DrawerRowHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.drawer_row_icon);
            holder.txtTitle = (TextView) row.findViewById(R.id.drawer_row_text);

            row.setTag(holder);
        } else {
            holder = (DrawerRowHolder) row.getTag();
        }

        DrawerRowObject drawerRowObj = data.get(position);

        // Both branches set icon, text colour and background, because a recycled row may still
        // carry the other state.
        if (position == selectedPosition) {
            holder.imgIcon.setImageResource(drawerRowObj.getImageSelectedId());
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.drawer_text_selected));
            row.setBackgroundColor(context.getResources().getColor(R.color.mytuner_main_color));
        } else {
            holder.imgIcon.setImageResource(drawerRowObj.getImageId());
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.drawer_text));
            row.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        holder.txtTitle.setText(context.getString(drawerRowObj.getTitleId()));

        return row;
    }

    public void setSelected(int position) {
        // Only stores the index; rows show it the next time getView runs, for example after
        // notifyDataSetChanged.
        this.selectedPosition = position;
    }

    static class DrawerRowHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
