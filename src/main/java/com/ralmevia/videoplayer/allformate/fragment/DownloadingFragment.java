/*
 * Shows active downloads and a wait queue in two RecyclerViews with empty-state texts, and lets
 * the user start, reorder or drop queued tasks. onCreateLazy builds the views, then setupAdapters
 * attaches both adapters and a touch listener on the wait list only, and finally publishes the
 * fragment through a static weak reference that getInstance reads. The handlers change
 * App.downloadingTasks and App.waitingTasks first, then notify the adapters and call
 * updateEmptyViews so the texts match the list sizes.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.widget.NormalListDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import common.ui.toast.ToastUtil;
import com.flyco.dialog.d.b_2;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.DownloadingAdapter;
import com.ralmevia.videoplayer.allformate.adapter.WaitDownloadAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;
import com.ralmevia.videoplayer.allformate.util.RecyclerClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * App.downloadingTasks holds active downloads and App.waitingTasks holds the wait queue.
 */
public class DownloadingFragment extends BaseFragment {
    private RecyclerView downloadingList, waitList;
    private TextView emptyDownloadingText, emptyWaitText;
    private DownloadingAdapter downloadingAdapter;
    private WaitDownloadAdapter waitAdapter;
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
    /**
     * A weak reference keeps this static field from holding a destroyed fragment alive;
     * getInstance returns null before the first onCreateLazy or once the fragment has been
     * collected.
     */
    private static WeakReference<DownloadingFragment> instance;

    public static DownloadingFragment getInstance() {
        return (instance != null) ? instance.get() : null;
    }

    private void initViews() {
        setContentView(R.layout.fragment_downloading);
        downloadingList = (RecyclerView) findViewById(R.id.rvDownloading);
        waitList = (RecyclerView) findViewById(R.id.rvWaitDownload);
        emptyDownloadingText = (TextView) findViewById(R.id.tvDownloadingNone);
        emptyWaitText = (TextView) findViewById(R.id.tvWaitDownloadNone);
        downloadingList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        waitList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    private void setupAdapters() {
        downloadingAdapter = new DownloadingAdapter(getBaseActivity());
        waitAdapter = new WaitDownloadAdapter(getBaseActivity());
        DownloadingAdapter.bound = false;
        downloadingList.setAdapter(downloadingAdapter);
        waitList.setAdapter(waitAdapter);
        // Run right after attaching, so the empty texts reflect the shared lists as they stand
        // when the view is built.
        updateEmptyViews();

        menuItems.add(new DialogMenuItem("Remove from queue", R.drawable.ic_menu_delete));

        RecyclerClickListener.ItemClickListener itemClickListener = new RecyclerClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Click handling is attached only to waitList, so position indexes
                // App.waitingTasks.
                final DownloadTask currentTask = App.waitingTasks.get(position);
                // A tap starts the task only when nothing is downloading; with one or more active
                // tasks it only reorders the queue.
                if (App.downloadingTasks.size() == 0) {
                    App.downloadingTasks.add(currentTask);
                    // Removal is by object, because currentTask was read by position before either
                    // list changed.
                    App.waitingTasks.remove(currentTask);
                    // The empty downloading list gains its row 0.
                    downloadingAdapter.notifyItemInserted(0);
                    waitAdapter.notifyDataSetChanged();
                    // The task is started only after both lists and both adapters have been
                    // updated.
                    currentTask.start();
                    ToastUtil.show("start download " + currentTask.title);
                    DownloadingFragment.this.updateEmptyViews();
                } else {
                    // move the task to the front of the waiting queue
                    App.waitingTasks.remove(position);
                    // For example, tapping position 2 in [A, B, C] removes C and inserts it at 0,
                    // giving [C, A, B]; no count changes, so updateEmptyViews is not needed here.
                    App.waitingTasks.add(0, currentTask);
                    waitAdapter.notifyDataSetChanged();
                    ToastUtil.show("Download task has been adjusted");
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // The menu has a single row, so which is 0 for the removal option.
                final NormalListDialog dialog = new NormalListDialog(getBaseActivity(), menuItems);
                dialog.title("please choose")
                        .a(App.enterAnimation)
                        .b(App.exitAnimation)
                        .show();

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, final int which, long id) {
                        if (which == 0) {
                            final b_2 dialog2 = App.showStyledDialog(getBaseActivity(), "Make sure to remove the download task?");
                            // The first callback only closes the confirmation; the second removes
                            // the queue entry at the long-pressed position.
                            dialog2.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    dialog2.dismiss();
                                }
                            }, new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    // Only the queue entry is removed; this path never touches
                                    // App.downloadingTasks.
                                    App.waitingTasks.remove(position);
                                    waitAdapter.notifyDataSetChanged();
                                    ToastUtil.show("Removed");
                                    DownloadingFragment.this.updateEmptyViews();
                                    dialog2.dismiss();
                                }
                            }});
                        }
                        dialog.dismiss();
                    }
                });
            }
        };

        // Only waitList gets the listener, so taps on downloadingList rows are not handled here.
        RecyclerClickListener clickListener = new RecyclerClickListener(getBaseActivity(), waitList, itemClickListener);
        waitList.addOnItemTouchListener(clickListener);
    }

    /**
     * Rebinds every row of both lists but leaves the empty-state texts unchanged; updateEmptyViews
     * handles those.
     */
    public void refreshAdapters() {
        downloadingAdapter.notifyDataSetChanged();
        waitAdapter.notifyDataSetChanged();
    }

    public void updateEmptyViews() {
        // Each text is visible exactly when its list is empty; for example, one active task and an
        // empty queue hide the downloading text and show the wait text.
        if (App.downloadingTasks.size() == 0) {
            emptyDownloadingText.setVisibility(View.VISIBLE);
        } else {
            emptyDownloadingText.setVisibility(View.GONE);
        }

        if (App.waitingTasks.size() == 0) {
            emptyWaitText.setVisibility(View.VISIBLE);
        } else {
            emptyWaitText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        initViews();
        setupAdapters();

        // Set last, so a fragment obtained through getInstance already has its views and adapters,
        // and refreshAdapters or updateEmptyViews can use them.
        instance = new WeakReference<>(this);
    }
}
