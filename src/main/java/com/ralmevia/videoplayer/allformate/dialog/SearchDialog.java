/*
 * Dialog that takes a search word, runs it against the shared video DAO and opens the search
 * results screen. onCreate inflates the layout and wires both buttons to onClick. The results are
 * handed over through App's static fields rather than the Intent, so they are stored before the
 * activity starts.
 */
package com.ralmevia.videoplayer.allformate.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;

public class SearchDialog extends android.app.Dialog implements View.OnClickListener {
    private android.app.Activity activity;
    private RelativeLayout rlCancel;
    private EditText etSearchWord;
    private RelativeLayout rlSearch;

    public SearchDialog(android.app.Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.rlCancel:
                this.dismiss();
                break;
            case R.id.rlSearch:
                // An empty word is passed through unchanged, and what it matches depends on
                // searchVideos.
                String word = etSearchWord.getText().toString();
                App.searchResults = App.videoDao.searchVideos(word);

                // Sets the shared selection marker to "5" before the results screen opens.
                App.selectedId = "5";

                android.content.Intent intent = new android.content.Intent(activity, com.ralmevia.videoplayer.allformate.activity.SearchListActivity.class);
                activity.startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);

                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_video);

        this.etSearchWord = (EditText) this.findViewById(R.id.etSearchKeyword);
        this.rlCancel = (RelativeLayout) this.findViewById(R.id.rlCancel);
        this.rlSearch = (RelativeLayout) this.findViewById(R.id.rlSearch);
        this.setTitle("Local search");
        this.rlCancel.setOnClickListener((android.view.View.OnClickListener) this);
        this.rlSearch.setOnClickListener((android.view.View.OnClickListener) this);
    }
}
