/*
 * Shows a fixed menu of four entries and opens a matching activity for each one, using the same
 * slide-in transition every time. iconIds and labels are parallel arrays passed to
 * MoreFuncAdapter, which reports taps back by position through onItemClick.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.AboutActivity;
import com.ralmevia.videoplayer.allformate.activity.DownloadManagerActivity;
import com.ralmevia.videoplayer.allformate.activity.OnlineVideoActivity;
import com.ralmevia.videoplayer.allformate.activity.RecommendActivity;
import com.ralmevia.videoplayer.allformate.adapter.MoreFuncAdapter;

public class MoreFragment extends BaseFragment implements MoreFuncAdapter.ItemClickListener {

    /**
     * Kept in the same order as labels. Index i of each array describes row i, and row i is
     * handled by case i in onItemClick.
     */
    private int[] iconIds = {
    		R.drawable.more_online, R.drawable.more_download,
    		R.drawable.more_about, R.drawable.more_update
    };
    private CharSequence[] labels = {
    		"Play online video", "Download management",
    		"About HD video player", "MoreApp" };

    @Override
    public void onItemClick(View view, int position) {
    	// Positions outside 0 to 3 match no case and do nothing.
    	switch (position) {
			case 0:
				startActivity(new Intent(getBaseActivity(), OnlineVideoActivity.class));
				// Called right after startActivity so that this launch uses these animations
				// instead of the default ones.
				getBaseActivity().overridePendingTransition(
						R.anim.push_left_in_ac,
						R.anim.push_left_out_ac);
				break;
			case 1:
				startActivity(new Intent(getBaseActivity(), DownloadManagerActivity.class));
				getBaseActivity().overridePendingTransition(
						R.anim.push_left_in_ac,
						R.anim.push_left_out_ac);
				break;
			case 2:
				startActivity(new Intent(getBaseActivity(), AboutActivity.class));
				getBaseActivity().overridePendingTransition(
						R.anim.push_left_in_ac,
						R.anim.push_left_out_ac);
				break;
			case 3:
				startActivity(new Intent(getBaseActivity(), RecommendActivity.class));
				getBaseActivity().overridePendingTransition(
						R.anim.push_left_in_ac,
						R.anim.push_left_out_ac);
				break;
		}
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
		super.onCreateLazy(savedInstanceState);
		setContentView(R.layout.fragment_more);
		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rvMoreFunc);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		MoreFuncAdapter adapter = new MoreFuncAdapter(getBaseActivity(), iconIds, labels);
		recyclerView.setAdapter(adapter);
		// This fragment receives the adapter's taps as its MoreFuncAdapter.ItemClickListener.
		adapter.setClickListener(this);
	}
}
