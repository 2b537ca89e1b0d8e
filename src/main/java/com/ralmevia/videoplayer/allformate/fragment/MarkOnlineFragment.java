/*
 * Shows the online favorite videos in a list, taken from App.onlineFavorites or, when that is
 * null, from a ChannelGroupTask that reports back through the PlaylistCallback methods. Rows come
 * from the static items list, and taps and long presses index into it by adapter position. A long
 * press offers remove, download, rename and share. Remove and rename update App.audioSearcher,
 * App.onlineFavorites, the adapter and items, while download hands a DownloadTask to the app-wide
 * download lists. onCreateLazy runs initView before initData and only then sets the weak static
 * instance.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralmevia.videoplayer.allformate.activity.OnlineVideoPlayer;
import com.ralmevia.videoplayer.allformate.adapter.MarkAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.ralmevia.videoplayer.allformate.service.callback.PlaylistCallback;
import com.ralmevia.videoplayer.allformate.service.loader.ChannelGroupTask;
import com.ralmevia.videoplayer.allformate.util.CommonUtils;
import com.ralmevia.videoplayer.allformate.util.Constants;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;
import com.ralmevia.videoplayer.allformate.util.FileUtils;
import com.ralmevia.videoplayer.allformate.util.NetworkUtils;
import com.ralmevia.videoplayer.allformate.util.RecyclerClickListener;

import common.ui.toast.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MarkOnlineFragment extends BaseFragment implements PlaylistCallback {

	private RecyclerView recyclerView;
	public TextView emptyView;
	private ProgressDialog progressDialog;
	public MarkAdapter adapter;
	/**
	 * Weak, so the static slot does not keep a destroyed fragment alive. It is null until
	 * onCreateLazy completes.
	 */
	private static WeakReference<MarkOnlineFragment> instance;
	/**
	 * Static and shared by every instance of this fragment. initData clears it before refilling so
	 * entries do not pile up.
	 */
	private static List<MediaItem> items = new ArrayList(1);
	private RecyclerClickListener.ItemClickListener itemClickListener;
	private ArrayList<DialogMenuItem> menuItems = new ArrayList();

	/**
	 * Shows its own confirmation toast, so the menu branch that calls it does not. It drops the
	 * favorite by id in the searcher, then from the adapter, items and App.onlineFavorites, and
	 * shows the empty view when items reaches zero.
	 */
	private void removeItem(MediaItem item) {
		 App.audioSearcher.removeFavorite(item.getId());
		  ToastUtil.show("Removed。");
		  this.adapter.removeItem(item);
		  this.adapter.notifyDataSetChanged();
		  items.remove(item);
		  App.onlineFavorites.remove(item);
		  if (items.size() == 0)
			this.emptyView.setVisibility(View.VISIBLE);
	}

	public static MarkOnlineFragment getInstance() {
		return instance != null ? instance.get() : null;
	}

	private void initView() {
		setContentView(R.layout.fragment_mark_online);
		  this.progressDialog = new ProgressDialog(getBaseActivity());
		  this.progressDialog.setMessage("Looking for favorites list...");
		  this.progressDialog.show();
		  this.recyclerView = ((RecyclerView)findViewById(R.id.rvMarkOnline));
		  LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
		  // VERTICAL is already the default orientation of LinearLayoutManager, so this line only
		  // makes it explicit.
		  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		  this.recyclerView.setLayoutManager(layoutManager);
		  this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		  this.emptyView = ((TextView)findViewById(R.id.tvMarkNone));
	}

	/**
	 * Must follow initView, since it uses recyclerView and reaches emptyView through
	 * onOnlineChannels. initListener runs before the touch listener is added so that
	 * itemClickListener is set.
	 */
	private void initData() {
		items.clear();
		this.adapter = new MarkAdapter(getBaseActivity(), items);
		this.recyclerView.setAdapter(this.adapter);
		initListener();
		this.recyclerView.addOnItemTouchListener(new RecyclerClickListener(getBaseActivity(), this.recyclerView, this.itemClickListener));
		// These four entries set the positions 0 to 3 that onOperItemClick switches on: remove,
		// download, rename, share. Their order must match those branches.
		this.menuItems.add(new DialogMenuItem(
				"Remove from favorites", R.drawable.ic_menu_delete));
		this.menuItems.add(new DialogMenuItem(
				"Download video", R.drawable.ic_menu_download));
		this.menuItems.add(new DialogMenuItem(
				"Edit video name", R.drawable.ic_menu_modify));
		this.menuItems.add(new DialogMenuItem(
				"Share this video", R.drawable.ic_menu_share));
		if (App.onlineFavorites == null)
			new ChannelGroupTask(this).execute();
		else
			onOnlineChannels(App.onlineFavorites);
	}

	private void initListener() {
		this.itemClickListener = new RecyclerClickListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MediaItem item = MarkOnlineFragment.items.get(position);
				// Without a network the player is not opened at all. The address is passed to
				// the player as the video URL.
				if (!NetworkUtils.isNetworkAvailable(MarkOnlineFragment.this.getBaseActivity())) {
					ToastUtil.show("The network is not available, please check your network settings.");
				} else {
					App.selectedId = "-1";
					Intent i = new Intent(MarkOnlineFragment.this.getBaseActivity(), OnlineVideoPlayer.class);
					i.putExtra("video_url", item.getAddress());
					MarkOnlineFragment.this.startActivity(i);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				// The adapter position indexes the static items list directly.
				final MediaItem item = MarkOnlineFragment.items.get(position);
				final NormalListDialog dialog = new NormalListDialog(MarkOnlineFragment.this.getBaseActivity(), MarkOnlineFragment.this.menuItems);
				dialog.title("please choose").a(App.enterAnimation)
						.b(App.exitAnimation).show();
				dialog.setOnOperItemClickL(new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View v, int j, long l) {
						if (j == 0) {
							MarkOnlineFragment.this.removeItem(item);
						} else if (j == 1) {
							// The file name is the title plus whatever FileUtils derives from the
							// address. Both slash kinds then become '&', so a title such as Part
							// 1/2 cannot add a directory level under DOWNLOAD_DIR.
							String fileName = item.getTitle() + FileUtils.getFileExtension(item.getAddress());
							String fixedName = fileName.replace("/", "&").replace("\\", "&");
							String path = Constants.DOWNLOAD_DIR + File.separator + fixedName;
							DownloadTask task = new DownloadTask(MarkOnlineFragment.this.getBaseActivity(), fixedName, item.getFrom(), path);
							task.download(item.getAddress(), path);
							// A download starts at once only when downloadingTasks is empty. Otherwise
							// the task is parked in waitingTasks without being started.
							if (App.downloadingTasks.size() == 0) {
								task.start();
								ToastUtil.show("start download " + fixedName);
								App.downloadingTasks.add(task);
							} else {
								ToastUtil.show("Added to the download queue " + fixedName);
								App.waitingTasks.add(task);
							}
						} else if (j == 2) {
							AlertDialog.Builder builder = App.createAlertBuilder(MarkOnlineFragment.this.getBaseActivity());
							builder.setTitle("Modify Video Title");
							View commitView = MarkOnlineFragment.this.getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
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
									// Only an exactly empty string is refused; a title of spaces
									// passes.
									if (title.equals("")) {
										ToastUtil.show("Video title cannot be empty.");
									} else {
										// The renamed copy keeps address and from but has a null
										// thumbnail.
										MediaItem newItem = new MediaItem(item.getId(),
												title, null, VideoSource.ONLINE, item.getAddress(), item.getFrom(), 0L);
										App.audioSearcher.renameFavorite(item.getId(), title);
										ToastUtil.show("Video title has been modified.");
										// Requires item to still be in App.onlineFavorites. The
										// renamed copy takes its old slot, so the list order is
										// kept.
										int i = App.onlineFavorites.indexOf(item);
										App.onlineFavorites.remove(i);
										App.onlineFavorites.add(i, newItem);
										MarkOnlineFragment.this.adapter.replaceItem(item, newItem);
									}
									myDialog.dismiss();
								}
							});
							App.adjustSoftInput(MarkOnlineFragment.this.getBaseActivity());
						} else if (j == 3) {
							// Shares the address as plain text, not as a file stream.
							CommonUtils.shareText(MarkOnlineFragment.this.getBaseActivity(), item.getAddress());
						}
						// Closes the list dialog after every choice, including download and share.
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

	@Override
	public void onLocalChannels(List<MediaItem> items) {
	}

	/**
	 * Appends to items, so it relies on initData having cleared it. A null or empty list only
	 * dismisses the progress dialog.
	 */
	@Override
	public void onOnlineChannels(List<MediaItem> onlineItems) {
		this.progressDialog.dismiss();
		if ((onlineItems != null) && (onlineItems.size() > 0)) {
			this.emptyView.setVisibility(View.GONE);
			items.addAll(onlineItems);
			this.adapter.setPrograms(items);
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreateLazy(Bundle savedInstanceState) {
		super.onCreateLazy(savedInstanceState);
		initView();
		initData();
		instance = new WeakReference(this);
	}
}
