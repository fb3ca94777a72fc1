/*
 * Declares the Retrofit calls to the web service, each taking its full address through @Url rather
 * than a fixed relative path. Apart from getUsers, every call is a POST with per-call headers, and
 * all but signIn also send a Map body serialized by the configured converter. So reads and writes
 * alike pass their parameters in the body. Every method except the streaming download returns
 * LiveData<Resource<T>>, which Retrofit can only produce when a matching call adapter factory is
 * registered where the service is built; the download returns a plain Call.
 */
package com.jalvador.dev.virginmobile.network.api;

import androidx.lifecycle.LiveData;

import com.jalvador.dev.virginmobile.data.model.AuthModel;
import com.jalvador.dev.virginmobile.data.model.RoleTypeSetModel;
import com.jalvador.dev.virginmobile.data.model.UsernameSetModel;
import com.jalvador.dev.virginmobile.data.model.VMConfigModel;
import com.jalvador.dev.virginmobile.data.model.addon.AddonInfoModel;
import com.jalvador.dev.virginmobile.data.model.addon.AddonPaymentModel;
import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel;
import com.jalvador.dev.virginmobile.data.model.capping.SpendCapModel;
import com.jalvador.dev.virginmobile.data.model.capping.SpendCapSuccessModel;
import com.jalvador.dev.virginmobile.data.model.moremenu.AccountModel;
import com.jalvador.dev.virginmobile.data.model.roaming.RoamingProfileModel;
import com.jalvador.dev.virginmobile.data.model.services.ServicesModel;
import com.jalvador.dev.virginmobile.data.model.topup.TopupInfoModel;
import com.jalvador.dev.virginmobile.data.model.topup.TopupPaymentModel;
import com.jalvador.dev.virginmobile.network.Resource;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Defines the abstract Retrofit interface to call web service.
 */
public interface VMService {
    /**
     Sign in API to authenticate the user.
     */
    @POST
    LiveData<Resource<AuthModel>> signIn(
            @HeaderMap Map<String, String> headers, @Url String url
    );

    /**
     * The only GET, and the only call with no header map or body; it sends nothing but the URL.
     */
    @GET
    LiveData<Resource<AccountModel>> getUsers(
        @Url String url
    );

    /**
     Downloading a file with a synchronous POST call and dynamic URL
     */
    @Streaming
    @POST
    Call<ResponseBody> downloadFileWithDynamicUrlSync(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String fileUrl
    );

    /**
     * Shares its signature and ServicesModel result with setServicesInfo; only the URL and body
     * contents the caller passes tell the two requests apart, since the method name is never sent.
     */
    @POST
    LiveData<Resource<ServicesModel>> getServicesInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<ServicesModel>> setServicesInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<AddonInfoModel>> getAddonInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<AddonPaymentModel>> purchaseAddon(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<TopupInfoModel>> getTopupInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<TopupPaymentModel>> purchaseTopup(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<SpendCapModel>> getCappingInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    /**
     * Unlike getCappingInfo, this call parses into SpendCapSuccessModel, so its response is read
     * as a different shape from the info response.
     */
    @POST
    LiveData<Resource<SpendCapSuccessModel>> setCappingInfo(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    /**
     * Same pairing as the services calls: the get and set roaming profile methods both return
     * RoamingProfileModel and differ only in the URL and body given.
     */
    @POST
    LiveData<Resource<RoamingProfileModel>> getSubscriberRoamingProfile(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<RoamingProfileModel>> setSubscriberRoamingProfile(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<RoleTypeSetModel>> setSubscriberRole(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<UsernameSetModel>> setSubscriberUsername(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<BalanceModel>> getBalanceData(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    /**
     * Same shape and BalanceModel result as getBalanceData, so both responses are parsed with the
     * same structure.
     */
    @POST
    LiveData<Resource<BalanceModel>> getTestData(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

    @POST
    LiveData<Resource<VMConfigModel>> getConfig(
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> data, @Url String url
    );

}
