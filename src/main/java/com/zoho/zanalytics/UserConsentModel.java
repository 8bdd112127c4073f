/*
 * Supplies the consent and logo drawables from the resource ids set on EngineImpl; when an id is
 * -1, a bundled shield icon is used in its place.
 */
package com.zoho.zanalytics;

import android.graphics.drawable.Drawable;

public class UserConsentModel
{

    public Drawable getConsentImage()
    {
        return EngineImpl.userConsentImageDrawable!=-1? Utils.getContext().getResources().getDrawable(EngineImpl.userConsentImageDrawable):Utils.getContext().getResources().getDrawable(R.drawable.janalytics_ic_shield_line);
    }

    public Drawable getLogoImage()
    {
        return EngineImpl.logoImage!=-1?Utils.getContext().getResources().getDrawable(EngineImpl.logoImage):Utils.getContext().getResources().getDrawable(R.drawable.janalytics_ic_shield_tick);
    }
}
