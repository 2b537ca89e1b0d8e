/*
 * Shows a list of NeuProgram entries, with the current search keyword highlighted in each name.
 * Tapping a row starts M3U8Player with the program's URL as the "program" extra. A long press
 * opens a two-item dialog whose choices either store the program as a MediaItem favorite or copy
 * its URL to the clipboard. Adding a favorite updates the App.audioSearcher store, the
 * App.tvFavorites list when present, and the FavoritesFragment adapter when that fragment exists.
 * setPrograms replaces the data and keyword but leaves redrawing to the caller.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.widget.NormalListDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.M3U8Player;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.fragment.FavoritesFragment;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;
import com.ralmevia.videoplayer.allformate.model.VideoSource;

import java.util.ArrayList;
import java.util.List;

import common.ui.toast.ToastUtil;

/**
 * @describe 节目列表
 */
public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setPrograms is called.
     */
    private List<NeuProgram> programs = new ArrayList<>(150);
    /**
     * Order matters: the dialog reports the chosen row index, and the switch in bindProgram reads
     * 0 as add to favorites and 1 as copy address.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
    private ForegroundColorSpan highlightSpan;
    private String searchKeyword;

    public ProgramAdapter(Context context) {
        this.context = context;
        // One span object is created here and reused for every highlighted row.
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#148370"));
        menuItems.add(new DialogMenuItem("Add to favorites", R.drawable.ic_menu_mark));
        menuItems.add(new DialogMenuItem("Copy play address", R.drawable.ic_menu_copy_link));
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {

        public TextView programName;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            programName = (TextView) itemView.findViewById(R.id.tvProgram);
        }
    }

    public ProgramViewHolder createProgramHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(LayoutInflater.from(context).inflate(R.layout.item_by_program, parent, false));
    }

    public void bindProgram(ProgramViewHolder holder, int position) {
        final NeuProgram program = programs.get(position);
        // Only the first match is found, and matching is case-sensitive; an empty or null keyword
        // yields -1, which means plain text.
        int index = TextUtils.isEmpty(searchKeyword) ? -1 : program.getName().indexOf(searchKeyword);

        if (index == -1) {
            holder.programName.setText(program.getName());
        } else {
            SpannableString spannableString = new SpannableString(program.getName());
            // For a name "News 24" and keyword "24", index is 5 and the span covers characters 5
            // to 7, with the end exclusive.
            spannableString.setSpan(highlightSpan, index,
                    index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.programName.setText(spannableString);
        }
        // Listeners are set again on each bind, so a recycled holder acts on the program bound to
        // it now, held in the final local.
        holder.programName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, M3U8Player.class);
                intent.putExtra("program", program.getUrl());
                context.startActivity(intent);
            }
        });
        holder.programName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final NormalListDialog dialog = new NormalListDialog(context, menuItems);
                dialog.title("please choose")
                        .a(App.enterAnimation)
                        .b(App.exitAnimation)
                        .show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        switch (pos) {
                            case 0:// add to favorites
                                // The URL is the duplicate key: a program whose URL is already
                                // stored gets the toast below instead of a second entry.
                                if (App.audioSearcher.find(program.getUrl()) == null) {
                                    // The current time in milliseconds is passed as the first
                                    // constructor argument; the other values come from the program
                                    // or are null or 0.
                                    MediaItem mediaItem = new MediaItem(System.currentTimeMillis(),
                                            program.getName(), null, VideoSource.BY_TV,
                                            program.getUrl(), null, 0L);
                                    App.audioSearcher.insert(mediaItem);
                                    if (App.tvFavorites != null) App.tvFavorites.add(mediaItem);
                                    ToastUtil.show(program.getName() + " collected.");
                                    FavoritesFragment favoritesFragment =
                                            FavoritesFragment.getInstance();
                                    // The fragment is reached through its static accessor and may
                                    // not exist; when it does, its list is updated and redrawn,
                                    // and its empty view is hidden because the list now has at
                                    // least one item.
                                    if (favoritesFragment != null) {
                                        favoritesFragment.favoritesAdapter.addItem(mediaItem);
                                        favoritesFragment.favoritesAdapter.notifyDataSetChanged();
                                        favoritesFragment.emptyView.setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtil.show(program.getName() + " Already in the favorites list.");
                                }
                                break;
                            case 1:// copy url
                                ClipboardManager cmb = (ClipboardManager)
                                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // ClipData.newPlainText accepts a null label; only the URL text is
                                // placed on the clipboard.
                                cmb.setPrimaryClip(ClipData.newPlainText(null, program.getUrl()));
                                ToastUtil.show("Play the address Copied.");
                                break;
                        }
                        // The dialog closes after either choice, and also after any other index,
                        // which the switch ignores.
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    public void setPrograms(List<NeuProgram> programs, String keyword) {
        this.searchKeyword = keyword;
        // A null list keeps the current programs while the keyword is still replaced, so the same
        // rows can be re-highlighted; no notify call is made here.
        if (programs != null) this.programs = programs;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProgram((ProgramViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgramHolder(parent, viewType);
    }
}
