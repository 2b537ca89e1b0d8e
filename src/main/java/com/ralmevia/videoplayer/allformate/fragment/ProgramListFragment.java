/*
 * Shows the program list fetched through a bound MainService, with pull-to-refresh and an in-place
 * name search. onCreateLazy builds the views, shows a progress dialog and binds the service; once
 * connected, the binder's loadByrChannels calls back into onChannels, which stores the list here
 * and in App, fills the adapter and clears the spinner and dialog. The search button switches into
 * search mode, where each text change filters programs into searchResults, and exitSearchMode
 * restores the full list. onDestroy unbinds the same connection.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.ProgramAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;
import com.ralmevia.videoplayer.allformate.service.MainService;
import com.ralmevia.videoplayer.allformate.service.TaskBinder;
import com.ralmevia.videoplayer.allformate.service.callback.ChannelCallback;
import com.ralmevia.videoplayer.allformate.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProgramListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ChannelCallback {
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private TextView totalText;
    private EditText searchInput;
    private Button searchButton;
    private SwipeRefreshLayout refreshLayout;

    private TaskBinder programService;
    private ProgramAdapter adapter;
    private List<NeuProgram> programs;
    /**
     * A reused buffer that is cleared on every keystroke; 150 only sets its initial capacity.
     */
    private List<NeuProgram> searchResults = new ArrayList<>(150);
    /**
     * Each instance has its own search flag, so a recreated list starts outside search, as its
     * search field does.
     */
    private boolean isSearching = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to TaskBinder and asked to load channels with this fragment as
            // the ChannelCallback, so the results arrive through onChannels.
            programService = (TaskBinder) service;
            programService.loadByrChannels(ProgramListFragment.this);
            setService(programService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // onRefresh reloads only through a live connection.
            programService = null;
        }
    };

    private void attachAdapter() {
        recyclerView.setAdapter(adapter);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The typed text is upper-cased but names are not, so only names holding the
            // upper-case text match: typing "news" becomes "NEWS", which matches "NEWS 24" but not
            // "News 24". An empty key matches every name, because contains("") is true.
            String key = s.toString().toUpperCase();
            searchResults.clear();
            if (programs != null && programs.size() > 0) {
                for (int i = 0; i < programs.size(); i++) {
                    if (programs.get(i).getName().contains(key)) {
                        searchResults.add(programs.get(i));
                    }
                }
            }

            // The adapter receives the search key along with the results, whereas full-list mode
            // passes null.
            adapter.setPrograms(searchResults, key);
            adapter.notifyDataSetChanged();
            // The count is joined without spaces, so 3 results show as "Total3Search results".
            totalText.setText("Total" + searchResults.size() + "Search results");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void setService(TaskBinder service) {
        this.programService = service;
    }

    @Override
    public void onChannels(List<NeuProgram> programs) {
        // An empty list leaves the search button as it was, which after onRefresh means hidden.
        if (programs.size() > 0) {
            searchButton.setVisibility(View.VISIBLE);
        }
        this.programs = programs;
        // The same list object is shared with App, so changes made through either reference are
        // seen by both.
        App.programs = this.programs;
        App.selectedId = "3";
        adapter.setPrograms(programs, null);
        totalText.setText("Current total" + programs.size() + "Program");
        attachAdapter();
        refreshLayout.setRefreshing(false);
        // Dismissed on every delivery, including after a pull-to-refresh when the dialog is no
        // longer showing.
        progressDialog.dismiss();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each lazy resume records this instance on the application object, so it holds the most
        // recently resumed list.
        App.getInstance().currentProgramList = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the connection that onCreateLazy binds, once, if the list was ever shown.
        if (adapter != null) {
            getBaseActivity().unbindService(serviceConnection);
        }
    }

    /**
     * Returns true only when it actually left search mode; outside search it changes nothing and
     * returns false.
     */
    public boolean exitSearchMode() {
        if (isSearching) {
            searchButton.setVisibility(View.VISIBLE);
            // Clearing the text fires onTextChanged, which refills searchResults with every
            // program and hands them to the adapter; the setPrograms call below then replaces them
            // with the full list and a null key.
            searchInput.setText("");
            totalText.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            totalText.setText("Current total" + programs.size() + "Program");
            isSearching = false;
            adapter.setPrograms(programs, null);
            adapter.notifyDataSetChanged();

            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        // While searching, or before the service connects (its connection then loads the list),
        // nothing is reloaded and the spinner is stopped at once. Otherwise the button stays
        // hidden until onChannels sees a non-empty list.
        if (!isSearching && programService != null) {
            searchButton.setVisibility(View.GONE);
            programService.loadByrChannels(ProgramListFragment.this);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_byr_plist);
        recyclerView = (RecyclerView) findViewById(R.id.rvPrograms);
        totalText = (TextView) findViewById(R.id.tvTotal);
        searchInput = (EditText) findViewById(R.id.etSearchProgram);

        SearchTextWatcher watcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(watcher);

        searchButton = (Button) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);

                // Set before focusing the field, so from here on onRefresh stops the spinner
                // without reloading.
                isSearching = true;
                searchInput.requestFocus();

                InputMethodManager inputMethodManager =
                        (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it appears for the newly focused search field.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        progressDialog = new ProgressDialog(getBaseActivity());
        progressDialog.setMessage("Getting program list...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until onChannels or the check below closes it; touches outside it do
        // not close it.
        progressDialog.show();

        adapter = new ProgramAdapter(getBaseActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(Constants.REFRESH_COLORS);

        Intent serviceIntent = new Intent(getBaseActivity(), MainService.class);
        // Binding is asynchronous: the connection callback runs later and starts the load that
        // ends in onChannels.
        getBaseActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // If a binder was already handed in through setService, the adapter is attached and the
        // dialog closed here; otherwise onChannels does both once the data arrives.
        if (programService != null) {
            attachAdapter();
            progressDialog.dismiss();
        }
    }
}
