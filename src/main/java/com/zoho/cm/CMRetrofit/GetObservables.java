/*
 * Builds Retrofit observables for the app's server requests. Each method gets the cached client
 * from ApiClient, creates an ApiInterface proxy and passes the call through addSchedulers.
 * Creating an observable sends nothing; a request is made only when the caller subscribes.
 * getObservablesList assembles the full initial load of sixteen requests, while the contacts and
 * companies lists fetch small pages plus their tag data.
 */
package com.zoho.cm.CMRetrofit;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class GetObservables {
    /**
     * Observable for request: Feeds
     *
     * @param actionUrl of String Type
     * @param context   of Context type
     * @return Retrofit Api call
     */
    public static Observable<String> getFeeds(String actionUrl, Context context, String viewKey) {
        // Each call reads the ZID and auth token afresh; "v1" is the API version and "40" the
        // count, both sent as form fields.
        return addSchedulers(ApiClient.getClient(context).create(ApiInterface.class).getFeeds(actionUrl, viewKey, "v1", "40", Utils.getZID(), SharedPref.getAUTHTOKEN(context)));
    }

    /**
     * Observable for request: New feeds
     *
     * @param actionUrl of String Type
     * @param context   of Context type
     * @param viewKey of String Type
     * @param skey   of String Type
     * @return Retrofit Api call
     */
    public static Observable<String> getNewFeeds(String actionUrl, Context context, String viewKey, String skey) {
        // This request sends a count of 10 and the skey field in place of morekey.
        return addSchedulers(ApiClient.getClient(context).create(ApiInterface.class).getNewFeeds(actionUrl, viewKey, "v1", "10", Utils.getZID(), skey, SharedPref.getAUTHTOKEN(context)));
    }

    /**
     * Observable for request: More feeds
     *
     * @param actionUrl of String Type
     * @param context   of Context type
     * @param viewKey of String Type
     * @param moreKey   of String Type
     * @return Retrofit Api call
     */
    public static Observable<String> getMoreFeeds(String actionUrl, Context context, String viewKey, String moreKey) {
        // This request sends a count of 40 with morekey as the extra field.
        return addSchedulers(ApiClient.getClient(context).create(ApiInterface.class).getMoreFeeds(actionUrl, viewKey, "v1", "40", Utils.getZID(), moreKey, SharedPref.getAUTHTOKEN(context)));
    }

    /**
     * A plain GET, so every parameter must already be in actionUrl.
     */
    public static Observable<String> getResponse(String actionUrl, Context context) {
        return addSchedulers(ApiClient.getClient(context).create(ApiInterface.class).getResponse(actionUrl));
    }

    /**
     * Builds a scheduled copy of the observable but returns the given observable unchanged.
     *
     * @param observable of String Type
     * @return Observable
     */
    public static Observable<String> addSchedulers(Observable<String> observable) {
        // Because the copy is discarded, the request subscribes on ApiClient's
        // Schedulers.single(). Results arrive on that thread unless the caller adds its own
        // scheduling.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * creating list of observables each of which contains request call to server.
     *
     * @param context of Context type
     * @return a List of Observables
     */
    public static java.util.List<Observable<String>> getObservablesList(Context context) {
        DBManager dbManager = DBManager.getInstance(context);
        // The feed URL is used as stored, without getCMUrl, and is posted with the view key held
        // in the database.
        Observable<String> feeds = getFeeds(context.getString(R.string.get_feeds), context, dbManager.getViewKey());
        Observable<String> orgusers = getResponse(CMApiUtil.getCMUrl(R.string.get_org_users, context), context);
        Observable<String> orgroles = getResponse(CMApiUtil.getCMUrl(R.string.get_org_roles, context), context);
        Observable<String> userdetails = getResponse(CMApiUtil.getCMUrl(R.string.userdetail, context), context);
        // Here the paging query is appended before getCMUrl processes the string, unlike the
        // contacts and companies lists below, which append it after. This request covers indexes 0
        // to 500, with tags and fetchtype=recent.
        String companiesurl=CMApiUtil.getCMUrl(context.getString(R.string.get_companies)+"&fromIndex=0&toIndex=500&isfetchtags=true&fetchtype=recent", context);
        Observable<String> companies = getResponse(companiesurl, context);
        String companies_entity_tags=CMApiUtil.getCMUrl(context.getString(R.string.get_companies_entity_tags)+"&fromIndex=0&toIndex=500",context);
        Observable<String> companies_entity_tags_observable=getResponse(companies_entity_tags,context);
        Observable<String> companies_tags = getResponse(CMApiUtil.getCMUrl(R.string.get_companies_tags, context), context);

        String contacts=CMApiUtil.getCMUrl(context.getString(R.string.get_contacts)+"&fromIndex=0&toIndex=500&isfetchtags=true&fetchtype=recent", context);
        Observable<String> contacts_observable=getResponse(contacts,context);

        String contacts_entity_tags=CMApiUtil.getCMUrl(context.getString(R.string.get_contacts_entity_tags)+"&fromIndex=0&toIndex=500",context);
        Observable<String> contacts_entity_tags_observable=getResponse(contacts_entity_tags,context);

        Observable<String> contacts_tags = getResponse(CMApiUtil.getCMUrl(R.string.get_contacts_tags, context), context);

        // Deals and tasks send no fetchtype parameter, unlike companies and contacts.
        String deals=CMApiUtil.getCMUrl(context.getString(R.string.get_deals)+"&fromIndex=0&toIndex=500&isfetchtags=true", context);
        Observable<String> deals_observable=getResponse(deals,context);

        String deals_entity_tags=CMApiUtil.getCMUrl(context.getString(R.string.get_deals_entity_tags)+"&fromIndex=0&toIndex=500",context);
        Observable<String> deals_entity_tags_observable=getResponse(deals_entity_tags,context);

        Observable<String> deals_tags = getResponse(CMApiUtil.getCMUrl(R.string.get_deals_tags, context), context);

        String tasks=CMApiUtil.getCMUrl(context.getString(R.string.get_tasks)+"&fromIndex=0&toIndex=500&isfetchtags=true", context);
        Observable<String> tasks_observable=getResponse(tasks,context);

        String tasks_entity_tags=CMApiUtil.getCMUrl(context.getString(R.string.get_tasks_entity_tags)+"&fromIndex=0&toIndex=500",context);
        Observable<String> tasks_entity_tags_observable=getResponse(tasks_entity_tags,context);

        Observable<String> tasks_tags = getResponse(CMApiUtil.getCMUrl(R.string.get_tasks_tags, context), context);


        // Sixteen requests in a fixed order: feeds, org users, org roles and user details first.
        // Then, for companies, contacts, deals and tasks in turn, come the records, the entity
        // tags and the tags.
        return Arrays.asList(feeds, orgusers, orgroles, userdetails, companies, companies_entity_tags_observable,companies_tags, contacts_observable, contacts_entity_tags_observable, contacts_tags, deals_observable, deals_entity_tags_observable, deals_tags, tasks_observable, tasks_entity_tags_observable, tasks_tags);
    }

    /**
     * m_key is a company id when companyDetails is true, fetching that company's related contacts;
     * otherwise it is a last-modified time filter. Either way it is appended unencoded, so "42"
     * yields "...&toIndex=20&relModule=Contacts&id=42".
     */
    public static java.util.List<Observable<String>> getContactsObservablesList(Context context, String m_key, boolean companyDetails) {
        Observable<String> contacts;
        Observable<String> contacts_tags;
        Observable<String> companies_entity_tags_observable;
        if (companyDetails) {
            String outerurl = CMApiUtil.getCMUrl(R.string.get_companies_entity_contacts, context);
            outerurl = outerurl + "&fromIndex=0&toIndex=20&relModule=Contacts&id=" + m_key;
            contacts = getResponse(outerurl, context);
        } else {
            String contactsurl = CMApiUtil.getCMUrl(R.string.get_contacts, context);
            contactsurl = contactsurl + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + m_key;
            contacts = getResponse(contactsurl, context);
        }
        // Whatever the variable names say, the second entry fetches contact entity tags (indexes 0
        // to 200) and the third fetches contact tags.
        contacts_tags = getResponse(CMApiUtil.getCMUrl(R.string.get_contacts_entity_tags,context)+"&fromIndex=0&toIndex=200", context);
        companies_entity_tags_observable=getResponse(CMApiUtil.getCMUrl(R.string.get_contacts_tags, context), context);

        return Arrays.asList(contacts, contacts_tags,companies_entity_tags_observable);
    }

    /**
     * m_key is appended as the lastModifiedTime filter. The result holds the companies page for
     * indexes 0 to 20, then company entity tags up to index 200, then company tags.
     */
    public static java.util.List<Observable<String>> getCompaniesObservablesList(Context context, String m_key) {
        String companiesurl = CMApiUtil.getCMUrl(R.string.get_companies, context);
        companiesurl=companiesurl + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + m_key;
        Observable<String> companies = getResponse(companiesurl, context);
        String companies_tags_related=CMApiUtil.getCMUrl(R.string.get_companies_entity_tags,context)+"&fromIndex=0&toIndex=200";
        Observable<String> compines_tags_observable=getResponse(companies_tags_related,context);
        Observable<String> companies_entity_tags_observable=getResponse(CMApiUtil.getCMUrl(R.string.get_companies_tags, context), context);


        return Arrays.asList(companies, compines_tags_observable,companies_entity_tags_observable);
    }

}
