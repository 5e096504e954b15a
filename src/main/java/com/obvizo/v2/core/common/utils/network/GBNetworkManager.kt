/*
 * Wraps one OkHttpClient in blocking GET, form, JSON and multipart calls, and all of them end in
 * execute. execute turns either the reply or an I/O failure into a GBNetworkResponse. get puts
 * params in the query string. The calls that carry a body build a RequestBody and pass it to send,
 * which sets the HTTP method. Each call derives a client with its own call timeout, and that
 * client shares the base client's connection pool. The single instance comes from instance().
 */
package com.obvizo.v2.core.common.utils.network

import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** What the server answered: its status code (0 when none came) and body, and whether it succeeded. */
data class GBNetworkResponse(val code: Int, val body: String?, val isSuccess: Boolean)

/**
 * Blocking HTTP calls; timeouts are in seconds. A failed connection gives a failed response, not an exception.
 */
class GBNetworkManager private constructor() {

    /**
     * This is the base client; execute derives one client per call from it with newBuilder, and
     * those clients share its connection pool and dispatcher.
     */
    private val client = OkHttpClient()

    fun get(url: String, params: Map<String, String>, headers: Map<String, String>, timeout: Int): GBNetworkResponse {
        // Each pair becomes a query parameter that OkHttp percent-encodes, added after any query
        // already in url. A malformed url makes toHttpUrl throw IllegalArgumentException before
        // the try in execute, so it is not turned into a failed response.
        val httpUrl = url.toHttpUrl().newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        return execute(Request.Builder().url(httpUrl).get(), headers, timeout)
    }

    /**
     * The form builder encodes the values here, and the given headers are sent; the other post
     * overload sends no headers.
     */
    fun post(url: String, params: Map<String, String>, headers: Map<String, String>, timeout: Int) =
        send(url, "POST", form(params, true), headers, timeout)

    /** Without encodeParams the values are sent as they are given, already encoded. */
    fun post(url: String, params: Map<String, String>, timeout: Int, encodeParams: Boolean) =
        send(url, "POST", form(params, encodeParams), emptyMap(), timeout)

    /**
     * The JSON calls differ only in their HTTP method; each sends params as JSON text with the
     * content type set in json().
     */
    fun postWithJson(url: String, params: JSONObject, headers: Map<String, String>, timeout: Int) =
        send(url, "POST", json(params), headers, timeout)

    fun putWithJson(url: String, params: JSONObject, headers: Map<String, String>, timeout: Int) =
        send(url, "PUT", json(params), headers, timeout)

    fun patchWithJson(url: String, params: JSONObject, headers: Map<String, String>, timeout: Int) =
        send(url, "PATCH", json(params), headers, timeout)

    fun deleteWithJson(url: String, params: JSONObject, headers: Map<String, String>, timeout: Int) =
        send(url, "DELETE", json(params), headers, timeout)

    /** The file goes under fileParamInRequest beside the params, which are URL-encoded with encodeParams. */
    fun postWithGBFileToUpload(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        timeout: Int,
        fileParamInRequest: String,
        fileToUpload: GBFileToUpload,
        encodeParams: Boolean
    ): GBNetworkResponse {
        // Builds a form-data multipart body with the params first and the file part last; the file
        // is read from disk only when the request body is written.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // URLEncoder turns a space into + and & into %26, so the value "a b&c" is sent as
            // "a+b%26c".
            params.forEach { (k, v) -> addFormDataPart(k, if (encodeParams) URLEncoder.encode(v, "UTF-8") else v) }
            // An invalid mimeType gives a null media type from toMediaTypeOrNull, and the part
            // then carries no content type.
            addFormDataPart(
                fileParamInRequest, fileToUpload.fileName,
                fileToUpload.file.asRequestBody(fileToUpload.mimeType.toMediaTypeOrNull())
            )
        }.build()
        return send(url, "POST", body, headers, timeout)
    }

    private fun form(params: Map<String, String>, encode: Boolean) = FormBody.Builder().apply {
        // add percent-encodes key and value, while addEncoded keeps them as given; so a value
        // holding %26 stays %26 instead of becoming %2526.
        params.forEach { (k, v) -> if (encode) add(k, v) else addEncoded(k, v) }
    }.build()

    private fun json(params: JSONObject) = params.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

    private fun send(url: String, method: String, body: RequestBody, headers: Map<String, String>, timeout: Int) =
        execute(Request.Builder().url(url).method(method, body), headers, timeout)

    /**
     * callTimeout limits the whole call to timeout seconds, from connecting through reading the
     * body, and OkHttp treats 0 as no limit. use closes the response once the body has been read
     * into a string.
     */
    private fun execute(request: Request.Builder, headers: Map<String, String>, timeout: Int): GBNetworkResponse = try {
        client.newBuilder().callTimeout(timeout.toLong(), TimeUnit.SECONDS).build()
            .newCall(request.headers(headers.toHeaders()).build()).execute()
            .use { GBNetworkResponse(it.code, it.body?.string(), it.isSuccessful) }
    } catch (e: IOException) {
        // Code 0 marks that no reply came, and the exception message, which may be null, stands in
        // the body field. Only IOException is caught; a call timeout is one of them.
        GBNetworkResponse(0, e.message, false)
    }

    companion object {
        /**
         * Created eagerly with the companion, so every instance() call returns this same object.
         */
        private val INSTANCE = GBNetworkManager()

        fun instance() = INSTANCE
    }
}
