/*
 * Lists five deal stages as radio-button rows and tracks which one the user picks. While
 * lastCheckedPosition is -1, each bind checks the row whose hard-coded name (Hot, Warm, Cold, Won,
 * Lost by position) equals the initial stage string. After a tap, only the tapped position is
 * checked. getStage returns the chosen position as an index into stages.
 */
package com.zoho.cm.CMDeals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.cm.R;

public class DealStageAdapter extends RecyclerView.Adapter<DealStageAdapter.ViewHolder> {
    boolean selected = false;
    /**
     * -1 means no row has been tapped yet; any tap sets it to that row's adapter position.
     */
    private int lastCheckedPosition = -1;
    /**
     * Index into stages that getStage returns. List.indexOf gives -1 when stage is not in the
     * array.
     */
    int selectedStage;
    Activity context;
    String stage;
    String stages[];

    public DealStageAdapter(Activity context,String stage,String stages[]) {
        super();
        this.context = context;
        this.stage = stage;
        this.stages = stages;
        // Until a row is tapped, the stage shown is the choice.
        this.selectedStage = java.util.Arrays.asList(stages).indexOf(stage);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView stageName;
        ImageView stageIcon;
        RadioButton statusRadioButton;
        LinearLayout layout_item;


        public ViewHolder(final View itemView) {
            super(itemView);
            stageName = (TextView) itemView.findViewById(R.id.statusText);
            stageIcon = (ImageView) itemView.findViewById(R.id.statusIcon);
            statusRadioButton = (RadioButton) itemView.findViewById(R.id.statusRadioButton);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            // A tap on the row or on its radio button has the same effect, so both listeners
            // record the position.
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastCheckedPosition = getAdapterPosition();
                    selectedStage = lastCheckedPosition;
                    // Rebinds every row, not just the tapped one, so the previously checked button
                    // is cleared. For example, with stage Cold (row 2) checked, tapping row 4 sets
                    // both fields to 4, and after rebinding only row 4 is checked.
                    notifyItemRangeChanged(0, stages.length);
                }
            });
            statusRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastCheckedPosition = getAdapterPosition();
                    selectedStage = lastCheckedPosition;
                    notifyItemRangeChanged(0, stages.length);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.status, parent, false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.stageName.setText(stages[position]);
        // Set on every bind because holders are recycled. While lastCheckedPosition is -1, this
        // unchecks every row, and the switch below may check one again.
        holder.statusRadioButton.setChecked(position == lastCheckedPosition);
        // The icon and the matching stage name are fixed per position rather than taken from
        // stages.
        switch (position) {
            case 0:
                holder.stageIcon.setImageResource(R.drawable.hot);
                if (lastCheckedPosition == -1) {
                    if (stage.equals("Hot")) {
                        holder.statusRadioButton.setChecked(true);
                    }
                }
                break;
            case 1:
                holder.stageIcon.setImageResource(R.drawable.warm);
                if (lastCheckedPosition == -1) {
                    if (stage.equals("Warm")) {
                        holder.statusRadioButton.setChecked(true);
                    }
                }
                break;
            case 2:
                holder.stageIcon.setImageResource(R.drawable.cold);
                if (lastCheckedPosition == -1) {
                    if (stage.equals("Cold")) {
                        holder.statusRadioButton.setChecked(true);
                    }
                }
                break;
            case 3:
                holder.stageIcon.setImageResource(R.drawable.won);
                if (lastCheckedPosition == -1) {
                    if (stage.equals("Won")) {
                        holder.statusRadioButton.setChecked(true);
                    }
                }
                break;
            case 4:
                holder.stageIcon.setImageResource(R.drawable.lost);
                if (lastCheckedPosition == -1) {
                    if (stage.equals("Lost")) {
                        holder.statusRadioButton.setChecked(true);
                    }
                }
                break;
        }

    }


    public int getStage() {
        return selectedStage;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at five, matching the five cases in onBindViewHolder.
        return 5;
    }
}
