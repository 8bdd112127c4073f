/*
 * Stores the Context given at construction for use by callApis, whose body is empty.
 */
package com.zoho.cm.CMServices;

import android.content.Context;

public class CMApisExecute {

    Context context;

    public CMApisExecute(Context context){
        this.context = context;
    }

    public void callApis(){

    }
}
