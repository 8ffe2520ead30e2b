/*
 * Declares the Retrofit endpoints: postDynamic posts a body to a path chosen at call time and
 * emits the whole HTTP response through an RxJava Observable, while postToken posts to index.php
 * and returns a Call yielding a token response.
 */
package com.selrelor.baselib;

import io.reactivex.Observable;

import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.retrofit.CommonResponse;
import com.selrelor.baselib.token.TokenBean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
    @POST("{method}")
    Observable<Response<BaseResponseEntity>> postDynamic(@Path("method") String method, @Body BaseRequestEntity entity);

    @POST("index.php")
    Call<CommonResponse<TokenBean>> postToken(@Body BaseRequestEntity entity);
}
