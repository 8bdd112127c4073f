/*
 * Shows one of two diagnostic views taken from the hosting SentimentActivity, chosen by the
 * "is_trace" argument: its logs text in a TextView, or its diagnosticList in a RecyclerView
 * through DiagnosticAdapter. The inverted background and text colours are read from the activity
 * theme on every view creation. They are applied only while ShakeForFeedbackEngine.darkMode is
 * set. The view that is not chosen is hidden with GONE so only one occupies the layout.
 */
package com.zoho.zanalytics;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

public class OtherDetailsFragment extends Fragment{

    RecyclerView recyclerView;
    TextView trace;
    DiagnosticAdapter diagnosticAdapter;
    int backgroundColor, textColor;

    /**
     * onCreateView reads getArguments() without a null check, so the fragment should be created
     * through here with a bundle; the bundle's "is_trace" flag picks the mode.
     */
    static OtherDetailsFragment newInstance(Bundle bundle){
        OtherDetailsFragment current=new OtherDetailsFragment();
        current.setArguments(bundle);
        return current;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OtherDetailsLayoutBinding otherDetailsLayoutBinding= DataBindingUtil.inflate(inflater,R.layout.other_details_layout,container,false);

        //getting background color
        TypedValue typedValue0=new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, so data holds the
        // colour int when the theme defines these attributes as colours.
        getActivity().getTheme().resolveAttribute(R.attr.invertedBackgroundColor,typedValue0,true);
        backgroundColor=typedValue0.data;

        //getting text color
        TypedValue typedValue1=new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.invertedTextColor,typedValue1,true);
        textColor=typedValue1.data;

        // The frame background is changed only in dark mode; otherwise the layout's own background
        // stays.
        if(ShakeForFeedbackEngine.darkMode){
            otherDetailsLayoutBinding.otherDetailsFrame.setBackgroundColor(backgroundColor);
        }

        // A missing "is_trace" key counts as false, so the list view is the default.
        if(getArguments().getBoolean("is_trace", false)){
            trace=otherDetailsLayoutBinding.systraceInfo;
            recyclerView=otherDetailsLayoutBinding.diagnosticInfoList;
            trace.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The host must be a SentimentActivity, since the cast reads its logs field directly.
            trace.setText(((SentimentActivity) getActivity()).logs);
            if(ShakeForFeedbackEngine.darkMode){
                trace.setTextColor(textColor);
            }
        }
        else{
            trace=otherDetailsLayoutBinding.systraceInfo;
            recyclerView=otherDetailsLayoutBinding.diagnosticInfoList;
            trace.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter gets the activity's own diagnosticList, not a copy made here.
            diagnosticAdapter=new DiagnosticAdapter(((SentimentActivity)getActivity()).diagnosticList,getActivity());
            // Dark mode is set explicitly both ways, so the adapter never relies on its own
            // default.
            if(ShakeForFeedbackEngine.darkMode){
                diagnosticAdapter.setDarkMode(true);
            }
            else{
                diagnosticAdapter.setDarkMode(false);
            }
            recyclerView.setAdapter(diagnosticAdapter);
        }

        return otherDetailsLayoutBinding.getRoot();
    }
}
