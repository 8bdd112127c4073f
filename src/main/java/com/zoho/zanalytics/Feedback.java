/*
 * Fragment for the feedback form inside SentimentActivity. It shows a text box prefilled from the
 * "content" argument, a read-only email line, an attachment list and checkboxes for including the
 * email, logs and diagnostics. It reads and writes its state directly on the host activity
 * (attachmentList, logs, diagnosticList, the include flags and promptCount), so it must be
 * attached to a SentimentActivity. Unchecking the email box can show a one-time email prompt, and
 * addAttachment adds picked images to the shared list. Dark mode recolors views using the theme's
 * inverted attributes.
 */
package com.zoho.zanalytics;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zoho.zanalytics.databinding.EmailPromptDialogBinding;
import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;
import com.zoho.zanalytics.databinding.SentimentLayoutBinding;

public class Feedback extends Fragment {
    FeedbackLayoutBinding binding;
    EditText emailID;
    EditText feedbackContent;
    AttachmentAdapter attachmentAdapter;
    RecyclerView recyclerView;
    int backgroundColor,hintColor,textColor;
    String emailAddress;


    /**
     * onCreateView reads "content" from these arguments, defaulting to "".
     */
    static Feedback newInstance(Bundle args) {
        Feedback fragment = new Feedback();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    // Called to have the fragment instantiate its user interface view.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.feedback_layout, container, false);

        feedbackContent = binding.feedback;
        feedbackContent.setText(getArguments().getString("content", ""));
        recyclerView = binding.recyclerView;
        emailID = binding.emailId;


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is given the activity's own list, so attachments live with the activity
        // rather than with this fragment.
        attachmentAdapter = new AttachmentAdapter(((SentimentActivity) getActivity()).attachmentList,getActivity());


        feedbackContent.requestFocus();

        // Must run after feedbackContent and binding are assigned, because enableDarkMode recolors
        // them.
        if(ShakeForFeedbackEngine.darkMode){
            attachmentAdapter.setDarkMode(true);
            enableDarkMode();

        }
        recyclerView.setAdapter(attachmentAdapter);

        binding.diagnosticAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SentimentActivity) getActivity()).switchToDiagnostic();
            }
        });

        binding.logcatInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SentimentActivity) getActivity()).switchToSystrace();
            }
        });


        // The attachment section is shown only when the list already holds something.
        if (((SentimentActivity) getActivity()).attachmentList.size() > 0)
            binding.recyclerViewLayout.setVisibility(View.VISIBLE);
        else
            binding.recyclerViewLayout.setVisibility(View.GONE);


        // emailAddress keeps the stored email, or "" with no user, so the checkbox listener can
        // restore it later.
        final UInfo uInfo = UInfoProcessor.getUInfo();

            if(uInfo == null) {
                emailAddress = "";
            } else {
                emailAddress = uInfo.getEmailId();
            }

        // The email field is never editable. It shows the stored address only when that is
        // non-empty and matches Patterns.EMAIL_ADDRESS, otherwise the anonymous label; for
        // example, "bob@" fails the pattern and shows the label.
        if(uInfo!=null){
            if(uInfo.getEmailId().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches()){
                binding.emailId.setText(getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
                binding.emailId.setInputType(InputType.TYPE_NULL);
                binding.emailId.setEnabled(false);
            }
            else {
                binding.emailId.setText(emailAddress);
                binding.emailId.setInputType(InputType.TYPE_NULL);
                binding.emailId.setEnabled(false);
            }
        } else {
            binding.emailId.setText(getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
            binding.emailId.setInputType(InputType.TYPE_NULL);
            binding.emailId.setEnabled(false);
        }


        // Unchecking shows the anonymous label and, for a user with a valid email and
        // needEmailDialogPrompt set, calls callDialogForEmailPrompt. Checking with no user opens
        // the system account chooser with request code 23; otherwise it restores emailAddress. In
        // every case the choice is copied to includeEmailID and supportStatus is notified when
        // set.
        binding.includeEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    binding.emailId.setText(getActivity().getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
                    if(uInfo!=null) {
                        if (!uInfo.getEmailId().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches()) {
                            if(ShakeForFeedbackEngine.needEmailDialogPrompt)
                                callDialogForEmailPrompt();
                        }
                    }
                }
                else {
                    if(uInfo == null){
                        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
                        getActivity().startActivityForResult(intent, 23);
                    } else {
                        binding.emailId.setText(emailAddress);
                    }
                }
                ((SentimentActivity) getActivity()).includeEmailID = isChecked;

                if (ShakeForFeedbackEngine.supportStatus != null)
                    ShakeForFeedbackEngine.supportStatus.onExternalAppOpen();
            }
        });




        // The log box starts checked when logs are non-blank; otherwise the log rows are hidden.
        // The include flags applied below then override this check.
        if (((SentimentActivity) getActivity()).logs.trim().length() > 0)
            binding.includeLogcat.setChecked(true);
        else {
            binding.logcatDivider.setVisibility(View.GONE);
            binding.logcatView.setVisibility(View.GONE);
            binding.logcatInfo.setVisibility(View.GONE);
        }



        // Same pattern for diagnostics: checked when the list is non-empty, otherwise its rows are
        // hidden.
        if (((SentimentActivity) getActivity()).diagnosticList.size() > 0)
            binding.includeDiagnostic.setChecked(true);
        else {
            binding.diagnosticView.setVisibility(View.GONE);
            binding.diagnosticAction.setVisibility(View.GONE);
            binding.diagnosticDivider.setVisibility(View.GONE);
        }

	// Without a user the email flag is forced off. The email listener is already attached, so the
	// setChecked below fires it whenever the box state changes.
	if(uInfo == null){
            ((SentimentActivity)getActivity()).includeEmailID=false;
        }
        binding.includeEmail.setChecked(((SentimentActivity) getActivity()).includeEmailID);
        binding.includeLogcat.setChecked(((SentimentActivity) getActivity()).includeLogs);
        binding.includeDiagnostic.setChecked(((SentimentActivity) getActivity()).includeDyns);


        // These two listeners are attached after the initial setChecked calls, so restoring the
        // saved flags does not write back to the activity.
        binding.includeLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((SentimentActivity) getActivity()).includeLogs = isChecked;
            }
        });


        binding.includeDiagnostic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((SentimentActivity) getActivity()).includeDyns = isChecked;
            }
        });

        // The title is formatted with the current attachment count and is updated again in
        // addAttachment.
        binding.attachmentsTitle.setText(String.format(getActivity().getString(R.string.zanalytics_attachments), ((SentimentActivity) getActivity()).attachmentList.size()));


        // Tapping anywhere on the form brings up the soft keyboard.
        binding.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SentimentActivity) getActivity()).showSoftKeyboard(getActivity().getWindow().getDecorView().getRootView());
            }
        });

        return binding.getRoot();
    }

    /**
     * Resolves three colors from the activity theme's inverted attributes. They are stored in
     * fields so that callDialogForEmailPrompt can reuse backgroundColor and textColor in dark
     * mode.
     */
    private void enableDarkMode() {
        TypedValue backgroundColorValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.invertedBackgroundColor, backgroundColorValue, true);
        backgroundColor = backgroundColorValue.data;

        TypedValue textColorValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.invertedTextColor, textColorValue, true);
        textColor = textColorValue.data;

        TypedValue hintColorValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.invertedHintColor, hintColorValue, true);
        hintColor = hintColorValue.data;

        binding.feedbackFrame.setBackgroundColor(backgroundColor);
        feedbackContent.setTextColor(textColor);
        binding.emailId.setTextColor(textColor);
        binding.emailIdDivider.setBackgroundColor(textColor);
        binding.feedback.setTextColor(textColor);
        binding.feedback.setHintTextColor(hintColor);
        binding.diagnosticDivider.setBackgroundColor(textColor);
        binding.logcatDivider.setBackgroundColor(textColor);
        binding.diagnosticText.setTextColor(textColor);
        binding.logcatText.setTextColor(textColor);
        binding.attachmentsTitle.setTextColor(textColor);

    }


    /**
     * The activity's promptCount limits the prompt to one showing per activity. The dialog is
     * built from the static ShakeForFeedbackEngine.builder and kept in
     * ShakeForFeedbackEngine.alertDialog. It is inflated with the feedback context and bound to
     * the shared SentimentModel instance.
     */
    private void callDialogForEmailPrompt() {
        if(((SentimentActivity) getActivity()).promptCount == 0) {
            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
            EmailPromptDialogBinding emailPromptDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.email_prompt_dialog, null, false);

            if(ShakeForFeedbackEngine.darkMode){
                emailPromptDialogBinding.emailPromptFrame.setBackgroundColor(backgroundColor);
                emailPromptDialogBinding.emailPromptText.setTextColor(textColor);
            }

            emailPromptDialogBinding.setDialogVar(SentimentModel.getInstance());

            // With a custom feedback theme, both dialog buttons take that theme's colorAccent.
            if (ShakeForFeedbackEngine.feedbackTheme != -1) {
                TypedValue typedvalueattr = new TypedValue();
                Utils.getCurrentActivityForFeedback().getTheme().resolveAttribute(R.attr.colorAccent, typedvalueattr, true);
                int color = typedvalueattr.data;
                emailPromptDialogBinding.positiveButton.setTextColor(color);
                emailPromptDialogBinding.negativeButton.setTextColor(color);
            }

            ShakeForFeedbackEngine.builder.setView(emailPromptDialogBinding.getRoot());

            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
            ShakeForFeedbackEngine.builder.setPositiveButton(null, null);
            ShakeForFeedbackEngine.builder.setNegativeButton(null, null);
            ShakeForFeedbackEngine.builder.setNeutralButton(null, null);

            ShakeForFeedbackEngine.alertDialog.setCancelable(true);
            ShakeForFeedbackEngine.alertDialog.show();

            ((SentimentActivity) getActivity()).promptCount++;

        }
    }


    /**
     * Each time the view is created, this resets the activity's toolbar to icon state 0 and the
     * feedback title.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((SentimentActivity) getActivity()).toggleToolbarIconVisibility(0);
        ((SentimentLayoutBinding) ((SentimentActivity) getActivity()).binding).mainToolbarTitle.setText(getActivity().getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * A Uri already in the list, compared by its string form, is ignored. The extension is the
     * text after the last dot, lowercased: "Photo.JPG" gives "jpg", while "README" gives "readme"
     * and is rejected. Only jpg, jpeg, gif and png are copied with saveImageToFolder, sized and
     * appended; the adapter, title and section are then refreshed. A SecurityException shows the
     * custom permission text when it is non-empty, otherwise the default string. Other errors are
     * logged and their text is shown in a toast.
     */
    void addAttachment(Uri data) {
        Log.v("data", data.toString());
        for (Attachment attachments : ((SentimentActivity) getActivity()).attachmentList) {
            if (attachments.url.equals(data.toString())) {
                return;
            }
        }
        try {
            Attachment attachment = new Attachment();
            attachment.setTitle(Utils.getFileName(getActivity(), data));
            String fileType = attachment.title.split("\\.")[attachment.title.split("\\.").length - 1].toLowerCase();
            if (fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("gif") || fileType.equals("png")) {

                attachment.setUrl(data.toString());
                attachment.filePath = Utils.saveImageToFolder(Utils.getContextForFeedback(), attachment.title, data);
                attachment.setFileSize(Utils.getFileSize(Utils.getContextForFeedback(), data));
                ((SentimentActivity) getActivity()).attachmentList.add(attachment);
                attachmentAdapter.setData(((SentimentActivity) getActivity()).attachmentList);
                binding.attachmentsTitle.setText(String.format(getActivity().getString(R.string.zanalytics_attachments), ((SentimentActivity) getActivity()).attachmentList.size()));
                binding.recyclerViewLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.zanalytics_file_type_not_supported), Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            if (ShakeForFeedbackEngine.permissionDeniedText.length() > 0) {
                Toast.makeText(getActivity(), ShakeForFeedbackEngine.permissionDeniedText, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.zanalytics_file_permission_denied), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Feedback", "Unable to add attachment", e);
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




}
