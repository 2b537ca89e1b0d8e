package com.ralmevia.videoplayer.allformate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.RecommendAdapter;
import common.ui.toast.ToastUtil;

public class RecommendActivity extends BaseActivity {

    /**
     * iconIds, nameIds, descIds and packageNames are parallel, with three entries each, and index
     * i describes one recommended app, so all four must change together.
     */
    private static int[] iconIds = new int[] { R.drawable.ropo_music, R.drawable.a_plus_gallery, R.drawable.status_saver };

    private static int[] nameIds = new int[] { R.string.recommend_name_circle, R.string.recommend_name_ipgw, R.string.recommend_name_sec };

    private static int[] descIds = new int[] { R.string.recommend_desc_circle, R.string.recommend_desc_ipgw, R.string.recommend_desc_sec };

    public static String[] packageNames = new String[] {
            "com.ropo.music.player.mp3.audio",
            "com.a.plus.gallery.hd.photo.image",
            "com.whatsapp.status.download.image.video"
    };

    public void openMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when no app handles market links.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {

            ToastUtil.show("You can't open the app download page without installing the app marketplace software.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recommend);
        LinearLayout llBack = (LinearLayout) this.findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });
        ListView recommendList = (ListView) this.findViewById(R.id.lvRecommend);
        RecommendAdapter adapter = new RecommendAdapter(this, iconIds, nameIds, descIds);
        recommendList.setAdapter(adapter);
        adapter.setListener(new RecommendAdapter.OnDownloadListener() {
            @Override
            public void onDownload(String packageName) {
                openMarket(packageName);
            }
        });


    }
}
