/*
 * Retrofit call that fetches any given full URL as a raw response body.
 */
package com.weldedex;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface APICallList {
    @GET
    Call<ResponseBody> getAddressPredection(@Url String url);
}
