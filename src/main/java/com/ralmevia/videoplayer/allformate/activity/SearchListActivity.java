/*
 * Shows the videos in App.searchResults in a RecyclerView, reusing the local video list layout,
 * and opens LocalVideoPlayer for a tapped item.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.VideoAdapter;
import com.ralmevia.videoplayer.allformate.app.App;

public class SearchListActivity extends BaseActivity implements VideoAdapter.VideoClickListener {

    @Override
    public void onItemClick(View view, int position) {
        // position indexes App.searchResults directly, the same list the adapter was built from,
        // and the item goes to the player under the extra key xdvideo.
        Intent intent = new Intent(this, LocalVideoPlayer.class);
        intent.putExtra("xdvideo", App.searchResults.get(position));
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_local_video_list);

        TextView tvListInfo = (TextView) this.findViewById(R.id.tvListInfo);
        TextView tvNullInfo = (TextView) this.findViewById(R.id.tvNullInfo);
        RecyclerView videoList = (RecyclerView) this.findViewById(R.id.rvVideoList);

        LinearLayout llBack = (LinearLayout) this.findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        tvListInfo.setText("search results");
        // A null list shows the empty notice; a list that is empty but not null hides the notice
        // and shows an empty list.
        if (App.searchResults == null) {
            tvNullInfo.setVisibility(View.VISIBLE);
        } else {
            tvNullInfo.setVisibility(View.GONE);
            videoList.setLayoutManager(new LinearLayoutManager(SearchListActivity.this));
            VideoAdapter adapter = new VideoAdapter(SearchListActivity.this, App.searchResults);
            videoList.setAdapter(adapter);
            // Registering this activity as the listener routes taps to onItemClick.
            adapter.setClickListener(SearchListActivity.this);
        }
    }
}
