/*
 * Handles the intent WeChat sends back to the app: the WeChat API parses it and calls onReq or
 * onResp. A successful sign-in response passes its code to the SDK's federated sign-in with the
 * stored callback. Any other outcome reports user_cancelled, and the activity finishes either way.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zoho.accounts.zohoaccounts.constants.FSProviders;

/**
 * Receives WeChat's answer to the sign-in request of IAMOAuth2SDK.presentWeChatLogin and signs in
 * with the code it carries.
 */
public class IAMWeChatLoginHandlerActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static because WeChat starts this activity itself, so both must be set before the sign-in
     * request leaves the app.
     */
    static IAMTokenCallback iamTokenCallback;
    static String API_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent decodes WeChat's intent and dispatches to onReq or onResp on this handler.
        WXAPIFactory.createWXAPI(this, API_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with ERR_OK counts as a sign-in; a denied, failed or other kind of
        // response falls to the cancelled branch.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            IAMOAuth2SDK.getInstance(this).loginWithFederatedSigninToken(((SendAuth.Resp) resp).code,
                    FSProviders.WECHAT, iamTokenCallback);
        } else if (iamTokenCallback != null) {
            iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
        }
        // Finishes in both branches; the token fetch continues in the SDK and reports through the
        // callback.
        finish();
    }
}
