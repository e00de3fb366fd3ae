package com.evmerio.missingyou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The category grid of MainActivity: a leading top list tile, then one tile per page title. Tile
 * p therefore shows page p - 1, which is how MainActivity reads a tap.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    MainActivity activity;
    ArrayList<String> ptitle;

    public ImageAdapter(Context mContext, MainActivity activity, ArrayList<String> pid, ArrayList<String> ptitle) {
        this.mContext = mContext;
        this.activity = activity;
        this.ptitle = ptitle;
    }

    @Override
    public int getCount() {
        return ptitle.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return mContext.getResources().getString(R.string.top100);
        }
        return ptitle.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tile = (TextView) convertView;
        // The activity's inflater keeps the activity theme, also when the adapter was given the
        // application context.
        if (tile == null) {
            tile = (TextView) activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
        }
        tile.setText((String) getItem(position));
        tile.setTypeface(MainActivity.face2);
        return tile;
    }
}
