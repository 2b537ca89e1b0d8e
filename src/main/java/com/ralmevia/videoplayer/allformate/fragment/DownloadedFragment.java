/*
 * Shows the scanned local videos in a list, plays one on tap, and on long press offers removing it
 * from the list, deleting its file as well, or sharing it. onCreateLazy inflates the layout and
 * sets up the RecyclerView, then setupList loads entries from App.fileScanner into the shared
 * App.categories and attaches the adapter and a touch listener. Each removal edits both the
 * scanner and App.categories by position and then refreshes the whole adapter.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.widget.NormalListDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import common.ui.toast.ToastUtil;
import com.flyco.dialog.d.b_2;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.LocalVideoPlayer;
import com.ralmevia.videoplayer.allformate.adapter.DownloadedAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.Category;
import com.ralmevia.videoplayer.allformate.util.RecyclerClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
    private RecyclerView downloadedList;
    private DownloadedAdapter listAdapter;
    /**
     * The order of these items fixes the long-press indices: 0 removes from the list, 1 deletes
     * from the SD card, 2 shares.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

    private void setupList() {
        // getAll may return null, in which case App.categories keeps whatever list it held before
        // instead of being overwritten.
        List<Category> categories = App.fileScanner.getAll();
        if (categories != null) {
            App.categories = categories;
        }
        listAdapter = new DownloadedAdapter(getBaseActivity());
        downloadedList.setAdapter(listAdapter);

        menuItems.add(new DialogMenuItem("Remove from list", R.drawable.ic_menu_delete));
        menuItems.add(new DialogMenuItem("Remove from SD", R.drawable.ic_menu_delete_from_disk));
        menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));

        // Both handlers get the row position from the RecyclerClickListener on downloadedList and
        // use it to index App.categories directly.
        RecyclerClickListener.ItemClickListener itemClickListener = new RecyclerClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                App.selectedId = "-1";
                // play in local video player
                Intent localPlayIntent = new Intent(getBaseActivity(), LocalVideoPlayer.class);
                // The stored path goes through Uri.parse as the intent data, so the player
                // receives the raw path string as its URI.
                localPlayIntent.setData(Uri.parse(App.categories.get(position).getPath()));
                startActivity(localPlayIntent);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // Built from the shared menuItems on each long press; its rows map to which values
                // 0, 1 and 2 in the listener below.
                final NormalListDialog dialog = new NormalListDialog(getBaseActivity(), menuItems);
                dialog.title("please choose")
                        .a(App.enterAnimation)
                        .b(App.exitAnimation)
                        .show();

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, final int which, long id) {
                        if (which == 0) {
                            final b_2 dialog2 = App.showStyledDialog(getBaseActivity(), "Are you sure you want to replay the video from list?\n(Do not delete files on SD)");
                            // The array holds two callbacks: the first only closes the
                            // confirmation, and the second performs the removal.
                            dialog2.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    dialog2.dismiss();
                                }
                            }, new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    // The scanner entry is removed by path while position still
                                    // points at this video; removing from App.categories first
                                    // would make get(position) return the next video, or fail on
                                    // the last row.
                                    App.fileScanner.remove(App.categories.get(position).getPath());
                                    App.categories.remove(position);
                                    // A full refresh is used, so every row below the removed one
                                    // is rebound with its shifted position.
                                    listAdapter.notifyDataSetChanged();
                                    ToastUtil.show("Removed");
                                    dialog2.dismiss();
                                }
                            }});
                        } else if (which == 1) {
                            final b_2 dialog2 = App.showStyledDialog(getBaseActivity(), "Are you sure you want to delete this video from your SD card?\n" +
                                    "(At the same time Remove from list)");
                            dialog2.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    dialog2.dismiss();
                                }
                            }, new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    // The path is read twice, once for the scanner and once for
                                    // the file, and both reads must come before
                                    // App.categories.remove(position) for the same reason as in
                                    // the list-only branch.
                                    App.fileScanner.remove(App.categories.get(position).getPath());
                                    File videoFile = new File(App.categories.get(position).getPath());
                                    videoFile.delete();
                                    App.categories.remove(position);
                                    listAdapter.notifyDataSetChanged();
                                    ToastUtil.show("deleted");
                                    dialog2.dismiss();
                                }
                            }});
                        } else if (which == 2) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            // Uri.fromFile turns the stored path into a file URI for the
                            // EXTRA_STREAM attachment.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(App.categories.get(position).getPath())));
                            if (shareIntent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                DownloadedFragment.this.startActivity(Intent.createChooser(shareIntent,
                                        DownloadedFragment.this.getString(R.string.share_to)));
                            } else {
                                ToastUtil.show("Unable to share.");
                            }
                        }
                        // The option menu closes for every choice, while a confirmation opened
                        // above stays up until one of its callbacks closes it.
                        dialog.dismiss();
                    }
                });
            }
        };

        RecyclerClickListener clickListener = new RecyclerClickListener(getBaseActivity(), downloadedList, itemClickListener);
        downloadedList.addOnItemTouchListener(clickListener);
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        super.onCreateLazy(savedInstanceState);
        // The layout must be set before findViewById, and downloadedList must exist before
        // setupList attaches the adapter and touch listener to it.
        setContentView(R.layout.fragment_downloaded);
        downloadedList = (RecyclerView) findViewById(R.id.rvDownloaded);
        downloadedList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        setupList();
    }
}
