/*
 * Holds one account's profile fields and can cross process boundaries as a Parcelable, together
 * with optional photo bytes. Photo loading runs in two steps. getPhoto chooses a token source,
 * then updatePhotoAsync reports any bitmap already stored for the zuid and downloads a fresh one
 * with that token, handing the bytes to SavePhotoTask. Results reach the caller through a
 * PhotoFetchCallback, which may be null. getDCLData resolves the account's location against the
 * config's location metadata.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.networking.IAMResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.networking.SuccessListener;
import com.zoho.accounts.zohoaccounts.utils.ImageUtil;
import com.zoho.accounts.zohoaccounts.utils.SavePhotoTask;

public class UserData implements Parcelable {

    /**
     * These are set only by the constructors and have no setters, so after construction only
     * photoData can change.
     */
    private String email, location, zuid, displayName, currScopes;
    private String accountsBaseURL;
    /**
     * Null unless setPhotoData is called or a parcel carried bytes. toString leaves it out.
     */
    private byte[] photoData;
    private boolean isSSOAccount;

    @Override
    public String toString() {
        return "email='" + email + '\'' +
                "\n, location='" + location + '\'' +
                "\n, zuid='" + zuid + '\'' +
                "\n, displayName='" + displayName + '\'' +
                "\n, currScopes='" + currScopes + '\'' +
                "\n, accountsBaseURL=" + accountsBaseURL +
                "\n, isSSOAccount=" + isSSOAccount;
    }

    public UserData(String zuid, String email, String displayName, boolean isSSOAccount, String location, String currScopes, String accountsBaseURL) {
        this.zuid = zuid;
        this.email = email;
        this.displayName = displayName;
        this.isSSOAccount = isSSOAccount;
        this.location = location;
        this.currScopes = currScopes;
        this.accountsBaseURL = accountsBaseURL;
    }

    public String getCurrScopes() {
        return currScopes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getZuid() {
        return zuid;
    }

    public boolean isSSOAccount() {
        return isSSOAccount;
    }

    byte[] getPhotoData() {
        return photoData;
    }

    void setPhotoData(byte[] photoBitmap) {
        this.photoData = photoBitmap;
    }

    /**
     * Returns only the bitmap already stored for this zuid, with no network call, and null when
     * zuid is null.
     */
    @Deprecated
    public Bitmap getPhoto(Context context) {
        if (zuid != null) {
            Bitmap photo = ImageUtil.getImageBitmap(context, zuid);
            return photo;
        }
        return null;
    }

    public String getAccountsBaseURL() {
        return accountsBaseURL;
    }

    /**
     * Reads must follow exactly the order used in writeToParcel: six strings, the byte array, then
     * the flag byte. Any reordering on one side shifts every later field.
     */
    protected UserData(Parcel in) {
        email = in.readString();
        location = in.readString();
        zuid = in.readString();
        displayName = in.readString();
        currScopes = in.readString();
        accountsBaseURL = in.readString();
        // createByteArray yields null when a null array was written, so a missing photo survives
        // the round trip.
        photoData = in.createByteArray();
        // The boolean travels as a single byte, 1 for true and 0 for false.
        isSSOAccount = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(zuid);
        dest.writeString(displayName);
        dest.writeString(currScopes);
        dest.writeString(accountsBaseURL);
        dest.writeByteArray(photoData);
        dest.writeByte((byte) (isSSOAccount ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    void updatePhotoAsync(final Context context, String accessToken, @Nullable PhotoFetchCallback callback) {
        String photoUrl = URLUtils.getPhotoUrl(context, this);

        // A photo already stored for this zuid is reported through cachedPhoto before the network
        // request. When nothing is stored, or no callback is given, nothing is reported yet.
        final Bitmap mBitmap = ImageUtil.getImageBitmap(context, this.getZuid());

        if (mBitmap != null && callback != null) {
            callback.cachedPhoto(ImageUtil.getImageBitmap(context, zuid));
        }

        // The download runs even when a stored bitmap exists, so a caller can receive cachedPhoto
        // and later photoFetched.
        NetworkingUtil.getInstance(context).getImage(photoUrl, accessToken, (new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                // The downloaded bytes are handed to SavePhotoTask with this zuid. Both of its
                // success paths, including cachedPhoto, reach the caller as photoFetched.
                new SavePhotoTask(zuid, context, new PhotoFetchCallback() {
                    @Override
                    public void photoFetched(Bitmap bitmap) {
                        if (callback != null) {
                            callback.photoFetched(bitmap);
                        }
                    }

                    @Override
                    public void cachedPhoto(Bitmap bitmap) {
                        if (callback != null) {
                            callback.photoFetched(bitmap);
                        }
                    }

                    @Override
                    public void photoFetchFailed(String error) {
                        if (callback != null) {
                            callback.photoFetchFailed(error);
                        }
                    }
                }).execute(response.getData());
            }
        }), (new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged and reported, and the caller gets photoFetchFailed with the
                // Volley error message.
                error.printStackTrace();
                Log.e("Error getting image: " + error.getCause());
                Log.logNonFatalToJanalytics(error);

                if (callback != null) {
                    callback.photoFetchFailed(error.getMessage());
                }
            }
        }));
    }

    /**
     * Get the user's photo
     *
     * @param context Application context
     */
    public void getPhoto(final Context context, @Nullable PhotoFetchCallback callback) {
        // An SSO account is used with no user signed in to the SDK, so the token comes from
        // getOneAuthToken; otherwise getToken supplies it. Both paths then run the same
        // updatePhotoAsync.
        if (isSSOAccount && !IAMOAuth2SDK.getInstance(context).isUserSignedIn()) {


            IAMOAuth2SDK.getInstance(context).getOneAuthToken(new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    updatePhotoAsync(context, iamToken.getToken(), callback);
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                    Log.e("Error fetching token for getting image: " + iamErrorCodes);
                    Log.logNonFatalToJanalytics(new Exception(iamErrorCodes.getName()));
                    if (callback != null) {
                        // A token failure is reported as photoFetched(null), not photoFetchFailed,
                        // so callers must accept a null bitmap there.
                        callback.photoFetched(null);
                    }
                }
            });

        } else {
            IAMOAuth2SDK.getInstance(context).getToken(new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    updatePhotoAsync(context, iamToken.getToken(), callback);
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                    Log.e("Error fetching token for getting image: " + iamErrorCodes);
                    Log.logNonFatalToJanalytics(new Exception(iamErrorCodes.getName()));
                    if (callback != null) {
                        callback.photoFetched(null);
                    }
                }
            });
        }
    }

    /**
     * Any exception from the lookup, including one caused by missing location metadata or a null
     * location, is turned into a null result.
     */
    public DCLData getDCLData() {
        try {
            return DCLData.getTargetDCLData(IAMConfig.getInstance().getLocationMeta(), location);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * For one request, cachedPhoto may arrive first with the stored bitmap. Then either
     * photoFetched or photoFetchFailed follows, and photoFetched may carry null when no token
     * could be obtained.
     */
    public interface PhotoFetchCallback {

        void photoFetched(Bitmap bitmap);

        void cachedPhoto(Bitmap bitmap);

        void photoFetchFailed(String error);

    }

    interface UserFetchListener{
        void onSuccess(UserData userData);

        void onFailed(IAMErrorCodes errorCodes);
    }

}
