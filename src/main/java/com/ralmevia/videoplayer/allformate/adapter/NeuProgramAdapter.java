package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.NEU_ReviewListActivity;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * The NEU program list. Rows behave as in ProgramAdapter (click plays, long click opens the menu)
 * and add a "Review" view that opens the program's past episodes in NEU_ReviewListActivity.
 */
public class NeuProgramAdapter extends ProgramAdapter {
    /** Extra for NEU_ReviewListActivity: String[] {title shown, name sent to the service}. */
    public static final String EXTRA_PROGRAM = "program";

    private final Context context;
    /** The list ProgramAdapter shows, tracked through setPrograms to find a row's program. */
    private List<NeuProgram> programs = new ArrayList<>();

    public NeuProgramAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public static class NeuProgramViewHolder extends ProgramViewHolder {
        public TextView review;

        public NeuProgramViewHolder(View itemView) {
            super(itemView);
            review = (TextView) itemView.findViewById(R.id.tvReview);
        }
    }

    @Override
    public void setPrograms(List<NeuProgram> programs, String keyword) {
        super.setPrograms(programs, keyword);
        // Same rule as ProgramAdapter: a null list keeps the previous one.
        if (programs != null) this.programs = programs;
    }

    /** ProgramAdapter.onCreateViewHolder calls this; the row layout adds the review view. */
    @Override
    public ProgramViewHolder createProgramHolder(ViewGroup parent, int viewType) {
        return new NeuProgramViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_neu_program, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // ProgramAdapter binds the name, the click (plays) and the long click (menu).
        super.onBindViewHolder(holder, position);
        final NeuProgram program = programs.get(position);
        ((NeuProgramViewHolder) holder).review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NEU_ReviewListActivity.class);
                intent.putExtra(EXTRA_PROGRAM, new String[]{program.getName(), program.getName()});
                context.startActivity(intent);
            }
        });
    }
}
