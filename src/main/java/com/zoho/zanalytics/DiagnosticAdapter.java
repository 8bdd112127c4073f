/*
 * Feeds a RecyclerView with diagnostic strings, one single_diagnostic_info row per string, by
 * putting formatted text into the row's diagnosisVar binding variable. A header entry is shown
 * enlarged with its divider visible; a data entry has its opening characters enlarged and its
 * divider hidden. When dark mode is on, the text and the divider take the theme's
 * invertedTextColor. setData replaces the list and redraws every row.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

import java.util.List;

public class DiagnosticAdapter extends RecyclerView.Adapter<DiagnosticAdapter.DiagnosticViewHolder> {
    private List<String> diagnosticInfoList;
    private Boolean dark;
    private Context context;
    int textColor;

    public class DiagnosticViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding mViewDataBinding;

        public DiagnosticViewHolder(ViewDataBinding mViewDataBinding) {
            super(mViewDataBinding.getRoot());
            this.mViewDataBinding = mViewDataBinding;
            this.mViewDataBinding.executePendingBindings();
        }

        public ViewDataBinding getViewDataBinding() {

            return mViewDataBinding;
        }
    }

    public DiagnosticAdapter(List<String> diagnosticInfoList, Context context) {
        this.diagnosticInfoList = diagnosticInfoList;
        this.context = context;
    }

    public void setData(List<String> diagnosticInfoList) {
        this.diagnosticInfoList = diagnosticInfoList;
        notifyDataSetChanged();
    }

    /**
     * Must be called before any row binds, because onBindViewHolder unboxes dark and a null value
     * would throw.
     */
    void setDarkMode(Boolean dark) {
        this.dark = dark;
    }

    @Override
    public DiagnosticAdapter.DiagnosticViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.single_diagnostic_info, viewGroup, false);

        return new DiagnosticViewHolder(viewDataBinding);
    }

    @Override
    public void onBindViewHolder(DiagnosticAdapter.DiagnosticViewHolder viewHolder, int position) {
        ViewDataBinding viewDataBinding = viewHolder.getViewDataBinding();
        if (dark) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.invertedTextColor, typedValue, true);
            textColor = typedValue.data;

            ((SingleDiagnosticInfoBinding) viewHolder.getViewDataBinding()).diagnosticInfo.setTextColor(textColor);
            ((SingleDiagnosticInfoBinding) viewHolder.getViewDataBinding()).divider.setBackgroundColor(textColor);

        }
        // entries containing "HEADER:" are shown as section headers
        if (diagnosticInfoList.get(position).contains("HEADER:")) {
            // split(":")[1] keeps only the text between the first and second colons.
            // 'HEADER:Device' gives 'Device', drawn at 1.5x, but 'HEADER:Build:Info' gives only
            // 'Build'.
            String headerTitle = diagnosticInfoList.get(position).split(":")[1];
            SpannableString headerText = new SpannableString(headerTitle);
            headerText.setSpan(new RelativeSizeSpan(1.5f), 0, headerText.length(), 0);

            viewDataBinding.setVariable(BR.diagnosisVar, headerText);
            ((SingleDiagnosticInfoBinding) viewHolder.getViewDataBinding()).divider.setVisibility(View.VISIBLE);

        } else {
            // Divider visibility is set on both branches because rows are recycled; otherwise a
            // data row reusing a header's view would keep that header's visible divider.
            String diagnosticInfo = diagnosticInfoList.get(position);
            String[] splitValues = diagnosticInfo.split("\n");
            SpannableString dataText = new SpannableString(diagnosticInfo);
            // Every data entry needs a newline, or splitValues[1] is out of range. The span starts
            // at 0 and its length is the second line's length plus one. For 'OS\nAndroid 9' that
            // is 0 to 10, which enlarges 'OS\nAndroid' to 1.25x.
            dataText.setSpan(new RelativeSizeSpan(1.25f), 0, splitValues[1].length() + 1, 0);
            viewDataBinding.setVariable(BR.diagnosisVar, dataText);
            ((SingleDiagnosticInfoBinding) viewHolder.getViewDataBinding()).divider.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return diagnosticInfoList.size();
    }

}
