/*
 * Retrofit interface listing the backend's POST endpoints for users, categories and expenses. Each
 * method takes its body as a raw OkHttp RequestBody and returns a Call of plain Object, which Gson
 * fills with maps and lists for the caller to read. The two methods without a parameter send a
 * POST with an empty body.
 */
package com.ixderen.expensemanager.Utils;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {

    @POST("user/apiinsertuser")
    Call<Object> RegisterUser(@Body RequestBody body);

    @POST("user/apiupdateauthentication")
    Call<Object> VerifiedUser(@Body RequestBody body);

    @POST("user/apimailverification")
    Call<Object> ResendOTP(@Body RequestBody body);

    @POST("user/apiuserauthentication")
    Call<Object> LoginUser(@Body RequestBody body);

    /**
     * A leading slash resolves the path from the host root and drops any path in the base URL;
     * paths without it are appended to the base URL's path.
     */
    @POST("/user/apichangepassword")
    Call<Object> ChangePassword(@Body RequestBody body);

    @POST("/user/apicheckpermission")
    Call<Object> CheckPermission();

    @POST("/user/apiandriodversion")
    Call<Object> CheckAppversion();

    @POST("category/apicategorylist")
    Call<Object> GetCategoryList(@Body RequestBody body);

    @POST("category/apiinsertcategory")
    Call<Object> InsertCategory(@Body RequestBody body);

    @POST("category/apicategorydelete")
    Call<Object> DeleteCategory(@Body RequestBody body);

    @POST("expense/apiinsertexpense")
    Call<Object> InsertIncomExpense(@Body RequestBody body);

    @POST("expense/apiexpensedelete")
    Call<Object> DeleteExpense(@Body RequestBody body);

    @POST("/expense/apiexpensemonthly")
    Call<Object> MonthlySumerizedData(@Body RequestBody body);

    @POST("expense/apiexpensehistory")
    Call<Object> GetSummerizedReportData(@Body RequestBody body);

    @POST("expense/apiexpenselist")
    Call<Object> ShowAllTransaction(@Body RequestBody body);
}
