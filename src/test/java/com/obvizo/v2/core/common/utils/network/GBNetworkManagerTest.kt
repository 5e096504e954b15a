package com.obvizo.v2.core.common.utils.network

import com.obvizo.v2.core.data.content.DataManager
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** Each request form through the app's wrapper (DataManager), checked on a loopback MockWebServer. */
class GBNetworkManagerTest {
    /**
     * Port 0 lets the system pick a free port, and each test gets its own server, which tearDown
     * shuts down.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val dm = DataManager.instance()
    /**
     * Status 200, body "ok" and success are what every default enqueued answer should produce.
     */
    private val ok = GBNetworkResponse(200, "ok", true)

    @After fun tearDown() = server.shutdown()

    private fun url(path: String) = server.url(path).toString()
    /**
     * Waits up to five seconds, and the !! turns a missing request into an immediate failure.
     */
    private fun taken(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
    private fun enqueue(n: Int = 1) = repeat(n) { server.enqueue(MockResponse().setBody("ok")) }

    @Test fun getSendsQueryParamsAndHeaders() = runBlocking {
        enqueue()
        assertEquals(ok, dm.get(url("/items"), mapOf("q" to "a b&%26", "n" to "1"), mapOf("X-Token" to "t1"), 5))
        val r = taken()
        assertEquals("GET", r.method)
        // The query keeps map order and encodes each value: space becomes %20, & becomes %26, and
        // the literal %26 becomes %2526 because its % is encoded again.
        assertEquals("/items?q=a%20b%26%2526&n=1", r.path)
        assertEquals("t1", r.getHeader("X-Token"))
        // A GET carries no body.
        assertEquals(0L, r.bodySize)
    }

    @Test fun formPostsEncodeOrPassParamsAsGiven() = runBlocking {
        enqueue(3)
        assertEquals(ok, dm.post(url("/h"), mapOf("a" to "x y", "b" to "%26"), mapOf("X-Token" to "t2"), 5))
        // The boolean picks whether values are percent-encoded: true gives %2526 as above, and
        // false sends %26 unchanged.
        assertEquals(ok, dm.post(url("/e"), mapOf("b" to "%26"), 5, true))
        assertEquals(ok, dm.post(url("/r"), mapOf("b" to "%26"), 5, false))
        val h = taken()
        assertEquals("POST /h t2", "${h.method} ${h.path} ${h.getHeader("X-Token")}")
        assertEquals("application/x-www-form-urlencoded", h.getHeader("Content-Type"))
        // In a form body, spaces become %20, not +.
        assertEquals("a=x%20y&b=%2526", h.body.readUtf8())
        val e = taken()
        // This overload sends no custom header.
        assertEquals("POST /e null", "${e.method} ${e.path} ${e.getHeader("X-Token")}")
        assertEquals("b=%2526", e.body.readUtf8())
        assertEquals("b=%26", taken().body.readUtf8())
    }

    @Test fun jsonBodiesGoWithTheirMethod() = runBlocking {
        enqueue(4)
        val json = JSONObject().put("k", "v").put("n", 2)
        val h = mapOf("X-Token" to "t3")
        assertEquals(ok, dm.postWithJson(url("/j"), json, h, 5))
        assertEquals(ok, dm.putWithJson(url("/j"), json, h, 5))
        assertEquals(ok, dm.patchWithJson(url("/j"), json, h, 5))
        assertEquals(ok, dm.deleteWithJson(url("/j"), json, h, 5))
        // Requests are taken back in send order, so the methods are checked in the order the calls
        // were made.
        for (method in listOf("POST", "PUT", "PATCH", "DELETE")) {
            val r = taken()
            assertEquals("$method /j t3", "${r.method} ${r.path} ${r.getHeader("X-Token")}")
            assertEquals("application/json; charset=utf-8", r.getHeader("Content-Type"))
            // Every method carries the same compact JSON body.
            assertEquals("""{"k":"v","n":2}""", r.body.readUtf8())
        }
    }

    @Test fun multipartSendsFileUnderItsFieldBesideParams() = runBlocking {
        enqueue()
        val file = File.createTempFile("upload", ".txt").apply { writeText("file-content"); deleteOnExit() }
        val upload = GBFileToUpload(file, "photo.txt", "text/plain")
        // Each parameter goes as its own part, and the file goes under "doc" with its given name
        // and content type.
        assertEquals(ok, dm.postWithGBFileToUpload(url("/up"), mapOf("p" to "a b"), mapOf("X-Token" to "t4"), 5, "doc", upload, true))
        val r = taken()
        assertEquals("POST /up t4", "${r.method} ${r.path} ${r.getHeader("X-Token")}")
        assertTrue(r.getHeader("Content-Type")!!.startsWith("multipart/form-data; boundary="))
        // Line endings are normalised so the parts can be matched with \n.
        val body = r.body.readUtf8().replace("\r\n", "\n")
        // Here the parameter value is form-encoded with +, unlike the %20 of the form posts above.
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"p\"\nContent-Length: 3\n\na+b\n"))
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"doc\"; filename=\"photo.txt\"\n" +
            "Content-Type: text/plain\nContent-Length: 12\n\nfile-content\n"))
    }

    @Test fun refusedConnectionAndErrorStatusGiveFailedResults() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404).setBody("nope"))
        // An error status keeps its code and body but marks the result unsuccessful.
        assertEquals(GBNetworkResponse(404, "nope", false), dm.get(url("/missing"), emptyMap(), emptyMap(), 5))
        val dead = url("/gone")
        // With the server shut down the post cannot connect, and the result has code 0 and no
        // success.
        server.shutdown()
        val failed = dm.post(dead, mapOf("a" to "b"), 5, true)
        assertEquals(0, failed.code)
        assertFalse(failed.isSuccess)
    }
}
