// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;

import java.util.ArrayList;

/**
 * List dialog: a title bar (hidden while the title is empty) over a ListView with one row per
 * item, each row an icon (from resId, hidden when 0) and the item's text. A row click calls the
 * listener with the row position and id = position; the dialog stays open (the caller dismisses).
 */
public class NormalListDialog extends com.flyco.dialog.d.a.a_2<NormalListDialog> {
    private final ArrayList<DialogMenuItem> items;
    private String title = "";
    private OnOperItemClickL listener;
    private TextView titleView;
    private ListView listView;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        this.items = items == null ? new ArrayList<DialogMenuItem>() : items;
    }

    public NormalListDialog title(String title) {
        this.title = title == null ? "" : title;
        if (titleView != null) {
            showTitle();
        }
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        listener = l;
    }

    @Override
    public View a() {
        Context ctx = b_3;
        float radius = c(5f);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(com.flyco.dialog.c.a_2.a(Color.WHITE, radius));

        titleView = new TextView(ctx);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(c(18), c(10), c(18), c(10));
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(Color.parseColor("#303030"));
        titleBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        titleView.setBackground(titleBg);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(ctx);
        listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void b() {
        showTitle();
        listView.setAdapter(new RowAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOperItemClick(parent, view, position, id);
                }
            }
        });
    }

    private void showTitle() {
        titleView.setText(title);
        titleView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DialogMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            LinearLayout row;
            ImageView icon;
            TextView text;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                icon = (ImageView) row.getChildAt(0);
                text = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(c(48));
                row.setPadding(c(16), c(10), c(16), c(10));
                icon = new ImageView(ctx);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(c(24), c(24));
                iconParams.rightMargin = c(12);
                row.addView(icon, iconParams);
                text = new TextView(ctx);
                text.setTextColor(Color.parseColor("#303030"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                row.addView(text, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            DialogMenuItem item = getItem(position);
            if (item.resId != 0) {
                icon.setImageResource(item.resId);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setImageDrawable(null);
                icon.setVisibility(View.GONE);
            }
            text.setText(item.operName);
            return row;
        }
    }
}
