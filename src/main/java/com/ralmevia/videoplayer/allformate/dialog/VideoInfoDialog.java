/*
 * Read-only dialog that shows the details of one VideoItem. a() applies the animations from App,
 * inflates the layout, fills each text field from the item and keeps a reference to the OK button.
 * b() then attaches the dismiss handler. b() relies on a() having run first, because btnOK is only
 * assigned there.
 */
package com.ralmevia.videoplayer.allformate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.d.a.a_2;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.util.CommonUtils;

public class VideoInfoDialog extends a_2<VideoInfoDialog> {
    private Button btnOK;
    private VideoItem videoInfo;

    public VideoInfoDialog(Context context, VideoItem item) {
        super(context);
        videoInfo = item;
    }

    @Override
    public View a() {
        // App.enterAnimation and App.exitAnimation are null if App.onCreate has not run yet.
        b(0.85f);
        a(App.enterAnimation);
        b(App.exitAnimation);

        View inflate = View.inflate(b_3, R.layout.dialog_xdvideo_info, null);

        inflate.setBackgroundDrawable(com.flyco.dialog.c.a_2.a(Color.parseColor("#ffffff"), c(5.0F)));

        TextView tvTitle = ((TextView) inflate.findViewById(R.id.tvTitle));
        tvTitle.setText(videoInfo.getTitle());

        TextView tvData = ((TextView) inflate.findViewById(R.id.tvData));
        tvData.setText(videoInfo.getData());

        TextView tvAlbum = ((TextView) inflate.findViewById(R.id.tvAlbum));
        tvAlbum.setText(videoInfo.getAlbum());

        TextView tvArtist = ((TextView) inflate.findViewById(R.id.tvArtist));
        tvArtist.setText(videoInfo.getArtist());

        TextView tvSize = ((TextView) inflate.findViewById(R.id.tvSize));
        // The raw size value is formatted by CommonUtils.formatSize before display.
        tvSize.setText(CommonUtils.formatSize(videoInfo.getSize()));

        TextView tvDuration = ((TextView) inflate.findViewById(R.id.tvDuration));
        // getDuration is divided by 1000 with integer division before the cast, so 90500 becomes
        // 90 and the remainder is dropped.
        tvDuration.setText(CommonUtils.formatDuration((int) (videoInfo.getDuration() / 1000L)));

        TextView tvMimeType = ((TextView) inflate.findViewById(R.id.tvMimeType));
        tvMimeType.setText(videoInfo.getMimeType());

        TextView tvResolution = ((TextView) inflate.findViewById(R.id.tvResolution));
        tvResolution.setText(videoInfo.getResolution());

        // Kept in a field because b() attaches its listener later.
        btnOK = ((Button) inflate.findViewById(R.id.btnOK));

        return inflate;
    }

    @Override
    public void b() {
        // btnOK is still null here unless a() ran first.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfoDialog.this.dismiss();
            }
        });
    }
}
