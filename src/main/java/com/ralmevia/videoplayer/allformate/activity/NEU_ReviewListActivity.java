/*
 * Shows one program's review list as an expandable list of labels, each with a group of episodes.
 * onCreate reads a two-element "program" string array from the intent, shows a progress dialog and
 * binds MainService. onServiceConnected asks the binder to load results for the program name, with
 * this activity as the callback. onResult then fills the adapter, attaches it and dismisses the
 * dialog, and onDestroy releases the binding.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.ReviewExpandableAdapter;
import com.ralmevia.videoplayer.allformate.model.GroupedLabels;
import com.ralmevia.videoplayer.allformate.model.Label;
import com.ralmevia.videoplayer.allformate.model.ReviewEpisode;
import com.ralmevia.videoplayer.allformate.service.MainService;
import com.ralmevia.videoplayer.allformate.service.TaskBinder;
import com.ralmevia.videoplayer.allformate.service.callback.ResultCallback;

import java.util.List;

public class NEU_ReviewListActivity extends BaseActivity implements ResultCallback {

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (TaskBinder) service;
            // The request starts only once the service connects, so programName must already be
            // set; onCreate sets it before calling bindService.
            serviceBinder.loadUrlResult(programName, NEU_ReviewListActivity.this);
            setServiceBinder(serviceBinder);
        }
    };

    private TaskBinder serviceBinder;
    private ExpandableListView reviewList;
    private List<Label> programs;
    private List<List<ReviewEpisode>> episodes;
    private ReviewExpandableAdapter adapter;
    private ProgressDialog loadingDialog;
    private String programName;

    /**
     * Setting the adapter again makes the list rebuild from the adapter's current data.
     */
    private void refreshList() {
        reviewList.setAdapter(adapter);
    }

    /**
     * Labels and their episode groups come from one GroupedLabels result and go to the adapter
     * together with the program name.
     */
    @Override
    public void onResult(GroupedLabels groupedLabels) {
        programs = groupedLabels.getLabels();
        episodes = groupedLabels.getGroups();
        adapter.setData(programs, episodes, programName);
        refreshList();
        loadingDialog.dismiss();
    }


    public void setServiceBinder(TaskBinder serviceBinder) {
        this.serviceBinder = serviceBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_neu_review_list);

        TextView tvReviewProgram = (TextView) findViewById(R.id.tvReviewProgram);
        reviewList = (ExpandableListView) findViewById(R.id.elvReview);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        // 初始化
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Getting back to watch the show list...");
        loadingDialog.show();
        adapter = new ReviewExpandableAdapter(this);
        String[] program = getIntent().getStringArrayExtra("program");
        // Element 0 is the title shown in the header and element 1 is the name sent to the
        // service, so the array needs at least two entries.
        programName = program[1];
        tvReviewProgram.setText(program[0]);
        // 填入数据
        bindService(new Intent(this, MainService.class), serviceConnection, BIND_AUTO_CREATE);
        // Runs only if a binder is already present here; otherwise the list and dialog are handled
        // by onResult after the service answers.
        if (serviceBinder != null) {
            refreshList();
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        // Also closes the dialog when no result arrived before the activity ends.
        loadingDialog.dismiss();
    }


}
