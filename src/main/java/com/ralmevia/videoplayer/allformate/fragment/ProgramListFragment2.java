/*
 * Shows the program list that MainService loads, with a search field and pull-to-refresh.
 * onCreateLazy fills in the views, shows a progress dialog and binds the service. On connection
 * the binder's loadNeuChannels gets this fragment and answers through onChannelList, which stores
 * the list, shares it through App, fills the adapter and closes the dialog and spinner. The search
 * button enters search mode, where SearchWatcher filters the stored list on each text change, and
 * resetSearch leaves it. While resumed the fragment is App's currentProgramList, and on stop it
 * republishes its list to App.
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
import com.ralmevia.videoplayer.allformate.adapter.NeuProgramAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;
import com.ralmevia.videoplayer.allformate.service.MainService;
import com.ralmevia.videoplayer.allformate.service.TaskBinder;
import com.ralmevia.videoplayer.allformate.service.callback.ChannelListCallback;
import com.ralmevia.videoplayer.allformate.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProgramListFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ChannelListCallback {
    private RecyclerView programList;
    private EditText searchInput;
    private Button searchButton;
    private TextView totalText;
    private NeuProgramAdapter programAdapter;
    private TaskBinder serviceBinder;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Full list from the last onChannelList; null before the first load, and the same object as
     * App.programs after it.
     */
    private List<NeuProgram> programs;
    /**
     * Reused on each text change: cleared and refilled, then handed to the adapter as the same
     * object every time.
     */
    private List<NeuProgram> filteredPrograms = new ArrayList<>(150);
    /**
     * Each instance has its own search flag, so a recreated list starts outside search, as its
     * search field does.
     */
    private boolean searchMode = false;

    /**
     * The service's binder must be a TaskBinder, and connecting starts the first load, whose
     * result comes back through onChannelList.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBinder = (TaskBinder) binder;
            serviceBinder.loadNeuChannels(ProgramListFragment2.this);
            setServiceBinder(serviceBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    private void bindViews() {
        setContentView(R.layout.fragment_neu_plist);
        programList = (RecyclerView) findViewById(R.id.rvPrograms);
        totalText = (TextView) findViewById(R.id.tvTotal);
        searchInput = (EditText) findViewById(R.id.etSearchProgram);
        searchButton = (Button) findViewById(R.id.btnSearch);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(Constants.REFRESH_COLORS);
        // The dialog stays up until onChannelList, or the branch at the end of setupListeners,
        // dismisses it; touches outside it don't close it.
        progressDialog = new ProgressDialog(getBaseActivity());
        progressDialog.setMessage("Getting program list...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void setupListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                // Search mode makes onRefresh ignore the pull gesture and lets resetSearch restore
                // the full list.
                searchMode = true;
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        SearchWatcher watcher = new SearchWatcher();
        searchInput.addTextChangedListener(watcher);
        Intent intent = new Intent(getBaseActivity(), MainService.class);
        getBaseActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        programAdapter = new NeuProgramAdapter(getBaseActivity());
        programList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Connection callbacks run on the main thread after this method returns, so this branch
        // runs only when a binder was set beforehand through setServiceBinder; otherwise
        // onChannelList attaches the adapter.
        if (serviceBinder != null) {
            programList.setAdapter(programAdapter);
            progressDialog.dismiss();
        }
    }

    public void setServiceBinder(TaskBinder binder) {
        this.serviceBinder = binder;
    }

    @Override
    public void onChannelList(List<NeuProgram> programs) {
        // The search button is made visible only when the list has entries; onRefresh hid it
        // before a reload.
        if (programs.size() > 0) {
            searchButton.setVisibility(View.VISIBLE);
        }
        this.programs = programs;
        // App gets this same list object, not a copy, and selectedId is set back to "1" on every
        // load.
        App.programs = this.programs;
        App.selectedId = "1";
        // A null keyword goes with the full list; SearchWatcher passes the typed keyword instead.
        programAdapter.setPrograms(programs, null);
        totalText.setText("Current total" + programs.size()
                + "Normal program");
        programList.setAdapter(programAdapter);
        progressDialog.dismiss();
        refreshLayout.setRefreshing(false);
        progressDialog.dismiss();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        App.getInstance().currentProgramList = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the binding made in setupListeners, once, if the list was ever shown.
        if (programAdapter != null) {
            getBaseActivity().unbindService(serviceConnection);
        }
    }

    /**
     * Leaves search mode and restores the full list; returns true only if search mode was active,
     * and false when nothing changed.
     */
    public boolean resetSearch() {
        boolean isResetSearch = false;
        if (searchMode) {
            searchButton.setVisibility(View.VISIBLE);
            // Clearing the field fires SearchWatcher with an empty keyword, which every name
            // contains; the setPrograms call below then replaces that result with the full list
            // and a null keyword.
            searchInput.setText("");
            totalText.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            totalText.setText("Current total" + programs.size()
                    + "Normal program");
            searchMode = false;
            programAdapter.setPrograms(programs, null);
            programAdapter.notifyDataSetChanged();
            isResetSearch = true;
        }
        return isResetSearch;
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
        App.selectedId = "1";
        App.programs = programs;
    }

    /**
     * In search mode, or before the service connects (its connection then loads the list), the
     * refresh gesture is ignored and the spinner is stopped at once. Otherwise onChannelList stops
     * it when the reload arrives.
     */
    @Override
    public void onRefresh() {
        if (!searchMode && serviceBinder != null) {
            // Hidden during the reload; onChannelList shows it again if the new list isn't empty.
            searchButton.setVisibility(View.GONE);
            serviceBinder.loadNeuChannels(this);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        super.onCreateLazy(savedInstanceState);
        // bindViews must run first, because setupListeners uses the views it finds and the dialog
        // it shows.
        bindViews();
        setupListeners();
    }

    private class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The typed text is upper-cased and matched with contains against each name as stored,
            // so typing "news" matches a program named "BBC NEWS" but not "bbc news".
            String keyword = charSequence.toString().toUpperCase();
            filteredPrograms.clear();
            if (programs != null && programs.size() > 0) {
                for (int index = 0; index < programs.size(); index++) {
                    if (programs.get(index).getName().contains(keyword)) {
                        filteredPrograms.add(programs.get(index));
                    }
                }
            }

            programAdapter.setPrograms(filteredPrograms, keyword);
            programAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
