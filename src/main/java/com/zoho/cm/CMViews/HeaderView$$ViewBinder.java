/*
 * ButterKnife binder for HeaderView. bind looks up company_name_details and company_domain_details
 * in the source, fails through findRequiredView if either is missing, and assigns them to the
 * target's name and lastSeen. unbind clears both fields.
 */
package com.zoho.cm.CMViews;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zoho.cm.R;

public class HeaderView$$ViewBinder<T extends HeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.company_name_details, "field 'name'");
    target.name = finder.castView(view, R.id.company_name_details, "field 'name'");
    view = finder.findRequiredView(source, R.id.company_domain_details, "field 'lastSeen'");
    target.lastSeen = finder.castView(view, R.id.company_domain_details, "field 'lastSeen'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.lastSeen = null;
  }
}
