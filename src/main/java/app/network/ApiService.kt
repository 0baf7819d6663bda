/*
 * Declares the Retrofit endpoints of the server API: listing servers, choosing the best server of
 * a type, fetching a request IP setting, logging connects and disconnects, and fetching one server
 * by id. Most calls are suspend functions returning a Response. The two log calls return a Call
 * that the caller must execute or enqueue. Defaults and the extension below it fix the package and
 * version used for the default list.
 */
package app.network

import com.dorrirex.proxy.ind.data.models.Server
import com.dorrirex.proxy.ind.data.models.Setting
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * The no-cache request header makes OkHttp revalidate a cached copy with the server instead of
     * serving it as is.
     */
    @GET("list")
    @Headers("Cache-Control: no-cache")
    suspend fun listServers(
        @Query("p") pkg: String,
        @Query("v") version: Int,
    ): Response<List<Server>>

    @GET("best")
    suspend fun getBestServer(
        @Query("p") pkg: String,
        @Query("v") version: Int,
        @Query("s") serverType: Int,
    ): Response<Int>

    @GET("request-ip")
    @Headers("Cache-Control: no-cache")
    suspend fun getRequestIp(): Response<Setting>

    /**
     * Fields go form-encoded in the request body, and isAuto is sent as true or false.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("log-connect")
    fun logConnect(
        @Field("server_id") serverId: Int,
        @Field("device_id") deviceId: String,
        @Field("ip") ip: String,
        @Field("is_auto") isAuto: Boolean
    ): Call<Void>

    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("log-disconnect")
    fun logDisconnect(
        @Field("server_id") serverId: Int,
        @Field("device_id") deviceId: String,
    ): Call<Void>

    @GET("get")
    suspend fun getServer(@Query("id") id: Int): Response<String>

    object Defaults {

        suspend fun listDefaultServers(service: ApiService): Response<List<Server>> {
            // The package name and version 10 are fixed here, so callers need only a service.
            return service.listServers("org.example.client", 10)
        }
    }
}

/** The default server list as MainActivity asks for it: [ApiService.Defaults.listDefaultServers] on this service. */
suspend fun ApiService.listDefaultServers(): Response<List<Server>> = ApiService.Defaults.listDefaultServers(this)
