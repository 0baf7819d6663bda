/*
 * Builds and keeps one Retrofit ApiService for the app. getApiService asks a ServiceProvider,
 * which on first use assembles an OkHttp client with logging, request signing, response header
 * rewriting and a disk cache. It then points Retrofit at either the set baseUrl or the decoded
 * host plus prefix. Every request passes through RequestSigner, which adds two headers and a query
 * parameter holding the current time encrypted with the configured public key. Setting baseUrl
 * clears the stored service, so the next call builds a new one.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.config.BuildConfig
import app.json.BooleanDeserializer
import app.strings.StringTable
import com.google.gson.GsonBuilder
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.create

object NetworkProvider {

  /**
   * There is a single provider, so all callers of getApiService share the service it stores.
   */
  val provider = ServiceProvider()

  fun getApiService(context: Context): ApiService = provider.getService(context)

  val apiPrefix = StringTable.decode(5192323527395113485L)

  /**
   * The host is chosen once, when the object is first used, by whether one decoded entry is
   * non-blank.
   */
  val apiHost =
    if (StringTable.decode(5192324072855960077L).isNotBlank()) StringTable.decode(5192323493035375117L)
    else StringTable.decode(5192323621884393997L)

  class ServiceProvider {

    @Volatile var instance: ApiService? = null

    /** The API's base URL; null means the hidden host. Setting it drops the service built for the old one. */
    @Volatile var baseUrl: String? = null
      set(value) { field = value; instance = null }

    fun getService(context: Context): ApiService {
      // The fast path reads the volatile field without locking. Only when it is null does a thread
      // build the service under the provider's lock.
      return instance ?: synchronized(this) {
          instance?.let { return it } // stored by another thread while this one waited
          val interceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
          val client =
              OkHttpClient.Builder()
                  .apply {
                    // Application interceptors handle requests in the order added, so the signer
                    // works after logging. CacheControlInterceptor, added last, is the first to
                    // see each response on its way back.
                    addInterceptor(interceptor)
                    addInterceptor(RequestSigner())
                    addInterceptor(CacheControlInterceptor())
                    // The disk cache is capped at 10L * 1024 * 1024 = 10,485,760 bytes inside the
                    // app's cache directory.
                    cache(Cache(File(context.cacheDir, StringTable.decode(5192323888172366349L)), 10L * 1024 * 1024))
                  }
                  .build()
          val gson =
              GsonBuilder().apply { registerTypeAdapter(Boolean::class.java, BooleanDeserializer()) }
          val retrofit =
              Retrofit.Builder()
                  .baseUrl(baseUrl ?: apiHost + apiPrefix)
                  .addConverterFactory(ScalarsConverterFactory.create())
                  .addConverterFactory(GsonConverterFactory.create(gson.create()))
                  .client(client)
                  .build()
         // The new service is stored before it is returned, so later calls take the fast path.
         retrofit.create<ApiService>().apply { instance = this }
      }
    }

    // Rewrites each outgoing request with two extra headers, one carrying the version name, and a
    // query parameter with the encrypted timestamp.
    class RequestSigner : Interceptor {
      override fun intercept(chain: Interceptor.Chain): Response {
        StringTable.decode(5192324266129488397L)
        val request = chain.request()
        val builder = request.newBuilder()
        val headers = request.headers.newBuilder()
        headers.add(
          StringTable.decode(5192324240359684621L),
          BuildConfig.VERSION_NAME
        )
        headers.add(
          StringTable.decode(5192324180230142477L),
          StringTable.decode(5192324132985502221L)
        )
        val uri = chain.request().url.newBuilder()
        // The configured key text goes through several replacements, some as regexes and one on
        // the platform line separator, before it is Base64-decoded.
        val publicKeyBase64 =
          BuildConfig.PUBLIC_KEY
            .replace(StringTable.decode(5192314864446077453L).toRegex(), StringTable.decode(5192314851561175565L))
            .replace(StringTable.decode(5192314847266208269L).toRegex(), StringTable.decode(5192314834381306381L))
            .replace(System.lineSeparator().toRegex(), StringTable.decode(5192314761366862349L))
            .replace(StringTable.decode(5192314757071895053L), StringTable.decode(5192314641107778061L))
            .replace(StringTable.decode(5192314636812810765L), StringTable.decode(5192314529438628365L))
        // Current time encrypted with the configured public key.
        val signature =
            try {
              // The decoded bytes must be a DER-encoded SubjectPublicKeyInfo, the form that
              // X509EncodedKeySpec parses.
              val key =
                KeyFactory
                  .getInstance(StringTable.decode(5192314404884576781L))
                  .generatePublic(X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)))
              val cipher = Cipher.getInstance(StringTable.decode(5192314155776473613L)).apply { init(Cipher.ENCRYPT_MODE, key) }
              // The plaintext is the current epoch time in milliseconds, written as decimal
              // digits, so each request carries a fresh value.
              val timestamp = System.currentTimeMillis().toString()
              // Base64.DEFAULT inserts line breaks. URL-encoding below makes
              // those and '+', '/', '=' safe in a query.
              Base64.encodeToString(cipher.doFinal(timestamp.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
            } catch (e: Exception) {
              // A failure in key parsing or encryption is only printed, and a fixed decoded value
              // takes the signature's place, so the request is still sent.
              e.printStackTrace()
              StringTable.decode(5192314525143661069L)
            }
        val escaped =
            URLEncoder.encode(signature, StandardCharsets.UTF_8.toString())
        // addEncodedQueryParameter treats the text as already escaped, so the URL-encoded
        // signature is not escaped a second time.
        uri.addEncodedQueryParameter(StringTable.decode(5192324081445894669L), escaped)
        builder.url(uri.build())
        // This replaces the builder's headers with the original ones plus the two added above.
        builder.headers(headers.build())
        return chain.proceed(builder.build())
      }
    }
  }
}
