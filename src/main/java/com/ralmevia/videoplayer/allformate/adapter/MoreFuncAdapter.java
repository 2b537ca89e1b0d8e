/*
 * Shows one row per label, pairing icons[i] with labels[i], and reports taps to an optional
 * ItemClickListener with the row's current adapter position.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;

/**
 * The More tab's rows: an icon and a label each; a tap goes to the click listener.
 */
public class MoreFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int[] icons;
    /**
     * Its length sets the row count, so icons must hold at least as many entries.
     */
    private CharSequence[] labels;
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public MoreFuncAdapter(Context context, int[] icons, CharSequence[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    /**
     * May be set after binding, since each tap reads the field at click time; null makes taps do
     * nothing.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;

        FuncViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.ivFuncIcon);
            labelView = (TextView) itemView.findViewById(R.id.tvFuncLabel);
        }
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FuncViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_func, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.iconView.setImageResource(icons[position]);
        funcHolder.labelView.setText(labels[position]);
        // Attached on each bind, so a recycled row's listener reads the holder it now belongs to.
        funcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when tapped, not captured at bind time, so it stays
                    // right after rows move. It can be RecyclerView.NO_POSITION (-1) while the row
                    // is being removed or laid out again.
                    clickListener.onItemClick(v, funcHolder.getAdapterPosition());
                }
            }
        });
    }
}
