package com.obvizo.v2.core.common.utils.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every call is a suspend wrapper that moves the blocking GBNetworkManager call onto
 * Dispatchers.IO, so callers may invoke it from the main thread; the result is whatever the
 * manager returns.
 */
abstract class GBNetworkWrapper {

    /** Perform a GET Network call on the IO dispatcher.
     * @param url url of the request,
     * @param params parameters to add to the request,
     * @param headers headers to add to the request,
     * @param timeout request timeout
     */
    suspend inline fun get(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        // Each call fetches GBNetworkManager.instance() inside the IO context, so that lookup also
        // runs off the caller's thread.
        GBNetworkManager.instance().get(url, params, headers, timeout)
    }

    /** Perform a POST Network call on the IO dispatcher.
     * @param url url of the request,
     * @param params parameters to add to the request,
     * @param headers headers to add to the request,
     * @param timeout request timeout
     */
    suspend inline fun post(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().post(url, params, headers, timeout)
    }

    /** Perform a DELETE Network call with a JSON body on the IO dispatcher.
     * @param url url of the request,
     * @param params JSON parameters to add to the request,
     * @param headers headers to add to the request,
     * @param timeout request timeout
     */
    suspend inline fun deleteWithJson(
        url: String,
        params: JSONObject,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().deleteWithJson(url, params, headers, timeout)
    }

    /**
     * Uploads a file in the request under the field name fileParamInRequest, with the other params
     * sent beside it; encodeParams is passed through to the manager unchanged.
     */
    suspend inline fun postWithGBFileToUpload(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        timeout: Int,
        fileParamInRequest: String,
        fileToUpload: GBFileToUpload,
        encodeParams: Boolean
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance()
            .postWithGBFileToUpload(url, params, headers, timeout, fileParamInRequest, fileToUpload, encodeParams)
    }

    /**
     * Overload without headers that forwards encodeParams; kept apart from post with headers
     * because their argument lists differ.
     */
    suspend inline fun post(
        url: String,
        params: Map<String, String>,
        timeout: Int,
        encodeParams: Boolean
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().post(url, params, timeout, encodeParams)
    }

    /**
     * Sends params as a JSON body instead of form fields; putWithJson and patchWithJson below
     * follow the same shape.
     */
    suspend inline fun postWithJson(
        url: String,
        params: JSONObject,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().postWithJson(url, params, headers, timeout)
    }

    suspend inline fun putWithJson(
        url: String,
        params: JSONObject,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().putWithJson(url, params, headers, timeout)
    }

    suspend inline fun patchWithJson(
        url: String,
        params: JSONObject,
        headers: Map<String, String>,
        timeout: Int
    ) = withContext(Dispatchers.IO) {
        GBNetworkManager.instance().patchWithJson(url, params, headers, timeout)
    }

}
