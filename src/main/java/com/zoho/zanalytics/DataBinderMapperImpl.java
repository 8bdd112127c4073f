/*
 * Maps this library's layout resources to the data-binding classes that wrap their inflated views.
 * A layout resource id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The view's tag string, which names the layout folder and file, then
 * picks the binding class, so the landscape and default forms of one layout get different classes.
 * getLayoutId goes the other way, from tag to resource id, and convertBrIdToString turns binding
 * variable ids into names. collectDependencies gives the framework one more mapper to consult. All
 * lookup tables are static and are filled once, when their class loads.
 */
package com.zoho.zanalytics;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.JanalyticsFeedbackDialogBindingImpl;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.ReportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SentimentDialogBindingImpl;
import com.zoho.zanalytics.databinding.SentimentLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ShakeDialogBindingImpl;
import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBindingImpl;
import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 14 with no gaps. 0 stays unused because SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder reads 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYZANALYTICSSETTINGS = 1;

  private static final int LAYOUT_EMAILPROMPTDIALOG = 2;

  private static final int LAYOUT_FEEDBACKLAYOUT = 3;

  private static final int LAYOUT_JANALYTICSFEEDBACKDIALOG = 4;

  private static final int LAYOUT_OTHERDETAILSLAYOUT = 5;

  private static final int LAYOUT_REPORTBUGLAYOUT = 6;

  private static final int LAYOUT_REPORTDIALOG = 7;

  private static final int LAYOUT_SENTIMENTDIALOG = 8;

  private static final int LAYOUT_SENTIMENTLAYOUT = 9;

  private static final int LAYOUT_SHAKEDIALOG = 10;

  private static final int LAYOUT_SHAKEFORFEEDBACKACTIVITY = 11;

  private static final int LAYOUT_SINGLEATTACHMENT = 12;

  private static final int LAYOUT_SINGLEDIAGNOSTICINFO = 13;

  private static final int LAYOUT_ZANALYTICSUSERCONSENT = 14;

  /**
   * Keyed by R.layout resource id, with the local numbers above as values, and sized for its 14
   * entries. A layout added here also needs a case in the switch in getDataBinder and a tag in
   * InnerLayoutIdLookup; without the case, its views fall through to a null binding.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // The static block fills the table once per class load, so the table is complete before any
    // getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zanalytics_settings, LAYOUT_ACTIVITYZANALYTICSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_prompt_dialog, LAYOUT_EMAILPROMPTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feedback_layout, LAYOUT_FEEDBACKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.janalytics_feedback_dialog, LAYOUT_JANALYTICSFEEDBACKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.other_details_layout, LAYOUT_OTHERDETAILSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_bug_layout, LAYOUT_REPORTBUGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_dialog, LAYOUT_REPORTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sentiment_dialog, LAYOUT_SENTIMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sentiment_layout, LAYOUT_SENTIMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shake_dialog, LAYOUT_SHAKEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shake_for_feedback_activity, LAYOUT_SHAKEFORFEEDBACKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_attachment, LAYOUT_SINGLEATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_diagnostic_info, LAYOUT_SINGLEDIAGNOSTICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zanalytics_user_consent, LAYOUT_ZANALYTICSUSERCONSENT);
  }

  /**
   * Builds the binding for a view with one root. It returns null for any layout id not in the
   * table. For a known layout, the view must carry a tag equal to one of the strings its case
   * accepts; otherwise the method throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layoutId missing from the table gives 0, which fails the > 0 test, so the method
    // returns null without ever reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is read only for known layouts, so a view of an unrelated layout with no tag is
      // not treated as an error here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYZANALYTICSSETTINGS: {
          if ("layout/activity_zanalytics_settings_0".equals(tag)) {
            return new ActivityZanalyticsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_zanalytics_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILPROMPTDIALOG: {
          if ("layout/email_prompt_dialog_0".equals(tag)) {
            return new EmailPromptDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for email_prompt_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKLAYOUT: {
          // feedback_layout has a landscape form and a default form. The tag prefix,
          // 'layout-land/' or 'layout/', chooses between FeedbackLayoutBindingLandImpl and
          // FeedbackLayoutBindingImpl. Any other tag, such as one ending in '_1', throws.
          if ("layout-land/feedback_layout_0".equals(tag)) {
            return new FeedbackLayoutBindingLandImpl(component, view);
          }
          if ("layout/feedback_layout_0".equals(tag)) {
            return new FeedbackLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feedback_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_JANALYTICSFEEDBACKDIALOG: {
          if ("layout/janalytics_feedback_dialog_0".equals(tag)) {
            return new JanalyticsFeedbackDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for janalytics_feedback_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_OTHERDETAILSLAYOUT: {
          if ("layout/other_details_layout_0".equals(tag)) {
            return new OtherDetailsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for other_details_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTBUGLAYOUT: {
          // The same two-form choice as feedback_layout, tested in the opposite order. The two
          // tags can never both match, so the order does not change the result.
          if ("layout/report_bug_layout_0".equals(tag)) {
            return new ReportBugLayoutBindingImpl(component, view);
          }
          if ("layout-land/report_bug_layout_0".equals(tag)) {
            return new ReportBugLayoutBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_bug_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTDIALOG: {
          if ("layout/report_dialog_0".equals(tag)) {
            return new ReportDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SENTIMENTDIALOG: {
          if ("layout/sentiment_dialog_0".equals(tag)) {
            return new SentimentDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sentiment_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SENTIMENTLAYOUT: {
          if ("layout/sentiment_layout_0".equals(tag)) {
            return new SentimentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sentiment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAKEDIALOG: {
          if ("layout/shake_dialog_0".equals(tag)) {
            return new ShakeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shake_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAKEFORFEEDBACKACTIVITY: {
          if ("layout/shake_for_feedback_activity_0".equals(tag)) {
            // Unlike most cases, the class built here is not named after its layout, so searching
            // by the layout name will not find it.
            return new ShakeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shake_for_feedback_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEATTACHMENT: {
          if ("layout/single_attachment_0".equals(tag)) {
            return new SingleAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEDIAGNOSTICINFO: {
          if ("layout/single_diagnostic_info_0".equals(tag)) {
            return new SingleDiagnosticInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_diagnostic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ZANALYTICSUSERCONSENT: {
          if ("layout/zanalytics_user_consent_0".equals(tag)) {
            return new ZanalyticsUserConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zanalytics_user_consent is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the table.
    return null;
  }

  /**
   * Variant for a layout with several roots. A null or empty array returns null before any lookup.
   * For a known layout, only the first view's tag is checked, and a missing tag throws. No case
   * here builds a binding, so every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(final DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag checks in getDataBinder: maps a tag string to its R.layout id. Both
   * 'layout-land/feedback_layout_0' and 'layout/feedback_layout_0' give the same id. A null tag or
   * an unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key, and the null test stops the unboxing to int from
    // throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable's name in InnerBrLookup. For example, 6 gives 'diagnosisVar', and
   * an id not in the table gives null, which is what SparseArray.get returns for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns exactly one extra mapper, the base adapters one, which the data binding framework also
   * consults for ids that this class does not handle.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids 0 through 17 with their names, where 0 is '_all'. Each id must equal the
   * BR constant of the same name, such as the BR.diagnosisVar that DiagnosticAdapter passes to
   * setVariable.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "separatorColor");
      sKeys.put(2, "shakedialog");
      sKeys.put(3, "blurIcon");
      sKeys.put(4, "maskIcon");
      sKeys.put(5, "buttonColor");
      sKeys.put(6, "diagnosisVar");
      sKeys.put(7, "title");
      sKeys.put(8, "textColor");
      sKeys.put(9, "defaultImpl");
      sKeys.put(10, "scribbleIcon");
      sKeys.put(11, "url");
      sKeys.put(12, "attachVar");
      sKeys.put(13, "arrowIcon");
      sKeys.put(14, "attachmentsTitle");
      sKeys.put(15, "backgroundRes");
      sKeys.put(16, "dialogVar");
      sKeys.put(17, "fileSize");
    }
  }

  /**
   * Backs getLayoutId with 16 tags for 14 layouts, because feedback_layout and report_bug_layout
   * each have a landscape tag and a default tag. Every tag here must match the string that
   * getDataBinder tests for the same layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_zanalytics_settings_0", com.zoho.zanalytics.R.layout.activity_zanalytics_settings);
      sKeys.put("layout/email_prompt_dialog_0", com.zoho.zanalytics.R.layout.email_prompt_dialog);
      sKeys.put("layout-land/feedback_layout_0", com.zoho.zanalytics.R.layout.feedback_layout);
      sKeys.put("layout/feedback_layout_0", com.zoho.zanalytics.R.layout.feedback_layout);
      sKeys.put("layout/janalytics_feedback_dialog_0", com.zoho.zanalytics.R.layout.janalytics_feedback_dialog);
      sKeys.put("layout/other_details_layout_0", com.zoho.zanalytics.R.layout.other_details_layout);
      sKeys.put("layout/report_bug_layout_0", com.zoho.zanalytics.R.layout.report_bug_layout);
      sKeys.put("layout-land/report_bug_layout_0", com.zoho.zanalytics.R.layout.report_bug_layout);
      sKeys.put("layout/report_dialog_0", com.zoho.zanalytics.R.layout.report_dialog);
      sKeys.put("layout/sentiment_dialog_0", com.zoho.zanalytics.R.layout.sentiment_dialog);
      sKeys.put("layout/sentiment_layout_0", com.zoho.zanalytics.R.layout.sentiment_layout);
      sKeys.put("layout/shake_dialog_0", com.zoho.zanalytics.R.layout.shake_dialog);
      sKeys.put("layout/shake_for_feedback_activity_0", com.zoho.zanalytics.R.layout.shake_for_feedback_activity);
      sKeys.put("layout/single_attachment_0", com.zoho.zanalytics.R.layout.single_attachment);
      sKeys.put("layout/single_diagnostic_info_0", com.zoho.zanalytics.R.layout.single_diagnostic_info);
      sKeys.put("layout/zanalytics_user_consent_0", com.zoho.zanalytics.R.layout.zanalytics_user_consent);
    }
  }
}
