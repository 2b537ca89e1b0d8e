/*
 * Shows the locally stored favorite videos in a list, filled straight from App.localFavorites or,
 * when that is null, by a ChannelGroupTask that reports back through the PlaylistCallback methods.
 * Rows come from the static items list, and taps and long presses index into it by adapter
 * position. Removing, renaming and swipe-refresh cleanup each update App.audioSearcher,
 * App.localFavorites, the adapter and items together. onCreateLazy must run initView before
 * initData, because initData uses the views it finds, and the weak static instance is set only
 * after both.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.LocalVideoPlayer;
import com.ralmevia.videoplayer.allformate.adapter.MarkAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.ralmevia.videoplayer.allformate.service.callback.PlaylistCallback;
import com.ralmevia.videoplayer.allformate.service.loader.ChannelGroupTask;
import com.ralmevia.videoplayer.allformate.util.Constants;
import com.ralmevia.videoplayer.allformate.util.RecyclerClickListener;

import common.ui.toast.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MarkLocalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PlaylistCallback {

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	public TextView emptyView;
	private ProgressDialog progressDialog;
	public MarkAdapter adapter;
	/**
	 * Weak, so this static slot does not keep a destroyed fragment alive. It stays null until
	 * onCreateLazy finishes, so getInstance can return null.
	 */
	private static WeakReference<MarkLocalFragment> instance;
	/**
	 * Static, so every instance of this fragment shares it and it outlives them. initData clears
	 * it before each refill so entries are not duplicated.
	 */
	private static List<MediaItem> items = new ArrayList(1);
	private RecyclerClickListener.ItemClickListener itemClickListener;
	private ArrayList<DialogMenuItem> menuItems = new ArrayList();

	/**
	 * Removes one favorite from each place that holds it: the searcher by id, the adapter, items
	 * and App.localFavorites. It shows the empty view once items reaches zero but does not hide it
	 * again.
	 */
	private void removeItem(MediaItem item) {
		 App.audioSearcher.removeFavorite(item.getId());
		  this.adapter.removeItem(item);
		  this.adapter.notifyDataSetChanged();
		  items.remove(item);
		  App.localFavorites.remove(item);
		  if (items.size() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
		  }
	}

	public static MarkLocalFragment getInstance() {
		return instance != null ? instance.get() : null;
	}

	private void initView() {
		setContentView(R.layout.fragment_mark_local);
		  // Stays up until onLocalChannels or onNoChannels dismisses it.
		  this.progressDialog = new ProgressDialog(getBaseActivity());
		  this.progressDialog.setMessage("Looking for favorites list...");
		  this.progressDialog.show();

		  this.recyclerView = ((RecyclerView)findViewById(R.id.rvMarkLocal));
		  this.swipeRefresh = ((SwipeRefreshLayout)findViewById(R.id.swipeRefresh));
		  this.swipeRefresh.setColorSchemeResources(Constants.REFRESH_COLORS);
		  this.recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

		  this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		  this.emptyView = ((TextView)findViewById(R.id.tvMarkNone));
	}

	/**
	 * When App.localFavorites is already loaded, it goes straight to onLocalChannels and no task
	 * is started. Otherwise the task gets this fragment as its callback.
	 */
	private void initData() {
		items.clear();
		this.adapter = new MarkAdapter(getBaseActivity(), items);

		this.swipeRefresh.setOnRefreshListener(this);
		this.recyclerView.setAdapter(this.adapter);
		initListener();
		// initListener must already have run, or a null itemClickListener would be handed to
		// RecyclerClickListener.
		this.recyclerView.addOnItemTouchListener(new RecyclerClickListener(getBaseActivity(), this.recyclerView, this.itemClickListener));

		// The order of these entries sets the positions 0, 1 and 2 that onOperItemClick switches
		// on, so reordering them changes which action runs.
		this.menuItems.add(new DialogMenuItem(
				"Remove from favorites", R.drawable.ic_menu_delete));
		this.menuItems.add(new DialogMenuItem(
				"Edit video name", R.drawable.ic_menu_modify));
		this.menuItems.add(new DialogMenuItem(
				"Share this video", R.drawable.ic_menu_share));
		if (App.localFavorites == null)
			new ChannelGroupTask(this).execute();
		else
			onLocalChannels(App.localFavorites);
	}

	private void initListener() {
		this.itemClickListener = new RecyclerClickListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The adapter position is used as an index into the static items list, so it
				// relies on the adapter showing items in that order.
				MediaItem item = MarkLocalFragment.items.get(position);
				App.selectedId = "-1";
				Intent i = new Intent(MarkLocalFragment.this.getBaseActivity(), LocalVideoPlayer.class);
				i.setData(Uri.parse(item.getAddress()));
				MarkLocalFragment.this.startActivity(i);
			}

			@Override
			public void onItemLongClick(View view, int position) {
				final MediaItem item = MarkLocalFragment.items.get(position);
				final NormalListDialog dialog = new NormalListDialog(MarkLocalFragment.this.getBaseActivity(), MarkLocalFragment.this.menuItems);
				dialog.title("please choose").a(App.enterAnimation)
						.b(App.exitAnimation).show();
				dialog.setOnOperItemClickL(new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View v, int j, long l) {
						if (j == 0) {
							MarkLocalFragment.this.removeItem(item);
							ToastUtil.show("Removed。");
						} else if (j == 1) {
							AlertDialog.Builder builder = App.createAlertBuilder(MarkLocalFragment.this.getBaseActivity());
							builder.setTitle("Modify Video Title");
							View commitView = MarkLocalFragment.this.getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
							builder.setView(commitView);
							final AlertDialog myDialog = builder.create();
							myDialog.show();

							final EditText text = ((EditText)commitView.findViewById(R.id.etVideoTitle));
							text.setText(item.getTitle());
							text.setSelection(item.getTitle().length());
							((RelativeLayout)commitView.findViewById(R.id.rlOK)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String title = text.getText().toString();
									// Only an exactly empty string is refused; a title made only
									// of spaces is accepted.
									if (title.equals("")) {
										ToastUtil.show("Video title cannot be empty.");
									} else {
										MediaItem newItem = new MediaItem(item.getId(),
												title, item.getThumbnail(), VideoSource.LOCAL, item.getAddress(), item.getFrom(), 0L);
										App.audioSearcher.renameFavorite(item.getId(), title);
										ToastUtil.show("Video title has been modified.");
										// Requires item to still be in App.localFavorites. indexOf
										// finds its slot, and the renamed copy goes back into the
										// same position, so the order is kept.
										int i = App.localFavorites.indexOf(item);
										App.localFavorites.remove(i);
										App.localFavorites.add(i, newItem);
										// The adapter swap goes through getInstance and is skipped
										// when no live instance has been set.
										MarkLocalFragment currentFragment = MarkLocalFragment.getInstance();
										if (currentFragment != null) {
											currentFragment.adapter.replaceItem(item, newItem);
										}
									}
									myDialog.dismiss();
								}
							});
						} else if (j == 2) {
							Intent shareIntent = new Intent();
							shareIntent.setAction("android.intent.action.SEND");
							shareIntent.setType("video/*");
							shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(item.getAddress())));
							// resolveActivity returns null when no installed app accepts a video
							// SEND intent. In that case a toast is shown instead of the chooser.
							if (shareIntent.resolveActivity(MarkLocalFragment.this.getBaseActivity().getPackageManager()) != null)
								MarkLocalFragment.this.startActivity(Intent.createChooser(shareIntent,
										MarkLocalFragment.this.getString(R.string.share_to)));
							else
								ToastUtil.show("Unable to share.");
						}
						dialog.dismiss();
					}
				});
			}
		};
	}

	@Override
	public void onTvChannels(List<MediaItem> items) {
	}

	@Override
	public void onNoChannels() {
		this.progressDialog.dismiss();
	}

	@Override
	public void onBiliChannels(List<MediaItem> items) {
	}

	/**
	 * Appends, so items must be empty beforehand; initData clears it. A null or empty list only
	 * dismisses the progress dialog, and the empty view stays as the layout set it.
	 */
	@Override
	public void onLocalChannels(List<MediaItem> localItems) {
		this.progressDialog.dismiss();
		if ((localItems != null) && (localItems.size() > 0)) {
			this.emptyView.setVisibility(View.GONE);
			items.addAll(localItems);
			this.adapter.setPrograms(items);
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onOnlineChannels(List<MediaItem> items) {
	}

	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
		boolean hasInvalid = false;
		int count = 0;
		if ((items != null) && (items.size() > 0)) {
			// Loops over a copy because removeItem removes from items. Removing from the list that
			// the for-each loop is walking would make the ArrayList iterator throw
			// ConcurrentModificationException.
			List<MediaItem> temp = new ArrayList<>(items.size());
			for (MediaItem item : items)
				temp.add(item);
			for (MediaItem item : temp) {
				File file = new File(item.getAddress());
				if (!file.exists()) {
					hasInvalid = true;
					removeItem(item);
					count++;
				}
			}
		}
		if (hasInvalid)
			ToastUtil.show("Cleared" + count + "A failed collection.");
		else
			ToastUtil.show("There are no invalid collections.");
		this.swipeRefresh.setRefreshing(false);
	}

	@Override
	protected void onCreateLazy(Bundle savedInstanceState) {
		super.onCreateLazy(savedInstanceState);
		initView();
		initData();
		instance = new WeakReference(this);
	}
}
