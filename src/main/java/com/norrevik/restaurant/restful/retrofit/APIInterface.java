/*
 * Declares a Retrofit endpoint that posts one image part as a multipart request to the upload
 * servlet. The access token and bucket go as query parameters, and the response is parsed into a
 * DmUploadData.
 */
package com.norrevik.restaurant.restful.retrofit;

import com.norrevik.restaurant.model.DmUploadData;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIInterface {
    @Multipart
    @POST("upload/UploadFileServlet")
    Call<DmUploadData> apiUploadImage(@Part MultipartBody.Part img,
                                        @Query("access_token") String access_token,
                                        @Query("bucket") String bucket);
}
