/*
 * Shows the user's favorite media items in a list and lets them play, remove, rename or share each
 * one. onCreateLazy builds the views, then fills the static favorites list from App.tvFavorites if
 * it is already loaded, or else starts a ChannelGroupTask that answers through onTvChannels or
 * onNoChannels. A tap opens the item's address in M3U8Player when the network is up. A long press
 * opens a three-entry menu whose indices match the order the entries are added in setupList.
 * Removals and renames update the stored favorites, App.tvFavorites and the adapter together so
 * they stay in step.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.support.v7.app.AlertDialog;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.widget.NormalListDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.M3U8Player;
import com.ralmevia.videoplayer.allformate.adapter.MarkAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.util.CommonUtils;
import com.ralmevia.videoplayer.allformate.util.NetworkUtils;
import com.ralmevia.videoplayer.allformate.util.RecyclerClickListener;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.service.callback.PlaylistCallback;
import com.ralmevia.videoplayer.allformate.service.loader.ChannelGroupTask;
import common.ui.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseFragment implements PlaylistCallback {

	public TextView emptyView;
	public MarkAdapter favoritesAdapter;
	private static WeakReference<FavoritesFragment> instance;
	private static List<MediaItem> favorites = new ArrayList<MediaItem>(1);
	private RecyclerClickListener.ItemClickListener clickCallback;
	private ProgressDialog progressDialog;
	private RecyclerView recyclerView;
	private ArrayList<DialogMenuItem> menuItems = new ArrayList<DialogMenuItem>();

    /**
     * Removes the item from the store by id, then from the adapter, the static list and
     * App.tvFavorites; the empty view is shown again once the static list has no entries left.
     */
    private void removeFavorite(MediaItem item) {
        App.audioSearcher.removeFavorite(item.getId());
        ToastUtil.show("Removed。");
        favoritesAdapter.removeItem(item);
        favoritesAdapter.notifyDataSetChanged();
        favorites.remove(item);
        App.tvFavorites.remove(item);
        if (favorites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Returns null before onCreateLazy has finished, and once the referenced fragment has been
	 * garbage collected.
	 */
	public static FavoritesFragment getInstance() {
		return instance != null ? instance.get() : null;
	}

	/**
	 * The progress dialog stays up until onTvChannels or onNoChannels dismisses it, so both load
	 * paths in setupList must end in one of them.
	 */
	private void initViews() {
		setContentView(R.layout.fragment_mark_ipv6);
		progressDialog = new ProgressDialog(getBaseActivity());
		progressDialog.setMessage("Looking for favorites list...");
		progressDialog.show();
		recyclerView = (RecyclerView) findViewById(R.id.rvMarkIPv6);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		emptyView = (TextView) findViewById(R.id.tvMarkNone);
	}

	/**
	 * The static list is cleared first so that a new fragment instance does not show entries twice
	 * when onTvChannels appends the whole favorites list.
	 */
	private void setupList() {
		favorites.clear();
		favoritesAdapter = new MarkAdapter(getBaseActivity(), favorites);
		recyclerView.setAdapter(favoritesAdapter);
		createClickCallback();
		recyclerView.addOnItemTouchListener(new RecyclerClickListener(getBaseActivity(), recyclerView,
				clickCallback));
		// The order of these three entries fixes the indices 0, 1 and 2 tested in onOperItemClick.
		menuItems.add(new DialogMenuItem("Remove from favorites", R.drawable.ic_menu_delete));
		menuItems.add(new DialogMenuItem("Edit video name", R.drawable.ic_menu_modify));
		menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
		// A null App.tvFavorites means the favorites have not been loaded yet; otherwise the
		// cached list is handed straight to onTvChannels, which also dismisses the progress
		// dialog.
		if (App.tvFavorites == null) {
			new ChannelGroupTask(this).execute();
		} else {
		    onTvChannels(App.tvFavorites);
		}
	}

	private void createClickCallback() {
		clickCallback = new RecyclerClickListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
					ToastUtil.show("The network is not available, please check your network settings.");
				} else {
					// The position indexes the static favorites list, which the adapter was built
					// from, so the row and the item match.
					MediaItem item = favorites.get(position);
					App.selectedId = "-1";
					Intent intent = new Intent(getBaseActivity(), M3U8Player.class);
					// The address is what gets played here, and it is shared as text for index
					// 2.
					intent.setData(Uri.parse(item.getAddress()));
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(View view, final int position) {
				// Captured as final so the menu and rename dialog callbacks act on the row that
				// was long-pressed.
				final MediaItem item = favorites.get(position);
                final NormalListDialog actionDialog = new NormalListDialog(getBaseActivity(), menuItems);
                actionDialog.title("please choose").a(App.enterAnimation).b(App.exitAnimation).show();
                actionDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if (index == 0) {
                            removeFavorite(item);
                        } else if (index == 1) {
							final AlertDialog.Builder builder = App.createAlertBuilder(getBaseActivity());
							builder.setTitle("Modify Video Title");
							final View dialogView = getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
							builder.setView(dialogView);
							final AlertDialog alertDialog = builder.create();
							alertDialog.show();
							final EditText text = (EditText) dialogView.findViewById(R.id.etVideoTitle);
							text.setText(item.getTitle());
                            // Places the cursor after the last character of the current title.
                            text.setSelection(item.getTitle().length());
							RelativeLayout rlYes = (RelativeLayout) dialogView.findViewById(R.id.rlOK);
							rlYes.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String title = text.getText().toString();
									// An empty title is rejected with a toast, but the dialog is
									// still dismissed below in both branches.
									if (title.equals("")) {
										ToastUtil.show("Video title cannot be empty.");
									} else {
										// The edited copy keeps the stored id (removing and renaming
										// it again go by that id), the source, address and from.
										MediaItem modifiedItem = new MediaItem(item.getId(), title,
                                                null, item.getSource(), item.getAddress(), item.getFrom(), 0);
										App.audioSearcher.renameFavorite(item.getId(), title);
										ToastUtil.show("Video title has been modified.");
										// Puts the copy at the same index so App.tvFavorites keeps
										// its order.
										int position = App.tvFavorites.indexOf(item);
										App.tvFavorites.remove(position);
										App.tvFavorites.add(position, modifiedItem);
										// The adapter is reached through the static instance; when
										// it is null, only the store and App.tvFavorites get the
										// new title.
										FavoritesFragment instance = FavoritesFragment.getInstance();
										if (instance != null)
											instance.favoritesAdapter.replaceItem(item, modifiedItem);
									}
									alertDialog.dismiss();
								}
							});
						} else if (index == 2) {
                            CommonUtils.shareText(getBaseActivity(), item.getAddress());
                        }
                        actionDialog.dismiss();
                    }
                });
			}
		};
	}

	@Override
	public void onTvChannels(List<MediaItem> list) {
		progressDialog.dismiss();
		if (list != null && list.size() > 0) {
			emptyView.setVisibility(View.GONE);
			favorites.addAll(list);
			favoritesAdapter.setPrograms(favorites);
			favoritesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNoChannels() {
		progressDialog.dismiss();
	}

	/**
	 * This screen uses only the favorites results, so this callback and the two after it do
	 * nothing.
	 */
	@Override
	public void onBiliChannels(List<MediaItem> list) {
	}

	@Override
	public void onLocalChannels(List<MediaItem> list) {
	}

	@Override
	public void onOnlineChannels(List<MediaItem> list) {
	}

	@Override
	protected void onCreateLazy(Bundle savedInstanceState) {
		super.onCreateLazy(savedInstanceState);
		initViews();
		setupList();
		instance = new WeakReference<FavoritesFragment>(this);
	}
}
