/*
 * Serves resource requests from the embedded CEF browser by replaying them through a java.net
 * URLConnection and streaming the answer back. processRequest opens the connection and copies the
 * URL, headers, method and any body onto it. getResponseHeaders then copies the response headers,
 * status, MIME type and length onto the CEF response. readResponse pulls the body in chunks, and
 * cancel closes the input stream. Every method works on the single connection field, so
 * processRequest must run first.
 */
package com.jetbrains.rdserver.cef

import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class BackendDefaultCefResourceHandler : CefResourceHandler {
    /**
     * Assigned only in processRequest; getResponseHeaders and readResponse would throw if called
     * before that, so only cancel checks whether it is initialized.
     */
    private lateinit var connection: URLConnection

    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        return try {
            connection = URL(request.url).openConnection()
            hashMapOf<String, String>().also { request.getHeaderMap(it) }.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            (connection as? HttpURLConnection)?.apply {
                // Redirects are not followed here, so a 3xx status and its Location header reach
                // the browser unchanged.
                instanceFollowRedirects = false
                requestMethod = request.method
                // doOutput is set before outputStream is requested, which the connection needs in
                // order to send a body.
                request.postData.asByteArray()?.let { body ->
                    doOutput = true
                    outputStream.buffered().use { out -> out.write(body) }
                }
            }
            // Continue signals that headers can be read; an IOException skips it and returns
            // false, which cancels the request.
            callback.Continue()
            true
        } catch (exception: IOException) {
            LOG.debug("\uEAB3\uE586\uD5BB\u8F78\uACB0\u3A53\u5C90\u1033\uFEC6\uED41\u0D35\uD734\uB92F\uE763\uF08E\u1764\uF794\uEE26\uAFDE\uF39B\uE44F\uEA40\uCC22\u8AED\u3446\uD144\u1220\u7E8A\uF103\uF71C\u6675\u5FE8\uFEC6\uE3E5\uC509\u4732\u4787\u232E\uF54B\u1DD5\uCEBF\uB4AA\uA65D\uB07C\uD265\uEB2D\uCC23\uF675\uE8B3\uFF01\uD56A\u7D13\uD3C9\uCC0D\u545B\uABAF" + request.url, exception)
            false
        }
    }

    override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
        connection.let { conn ->
            conn.headerFields.forEach { (key, values) ->
                key?.let { response.setHeaderByName(it, values.joinToString(), true) }
            }
            // Non-HTTP connections such as file URLs report 200; an HTTP connection whose status
            // cannot be read reports -1.
            val statusCode = (conn as? HttpURLConnection)?.let { httpURLConnection ->
                try {
                    httpURLConnection.responseCode
                } catch (exception: IOException) {
                    LOG.debug("\uEAB3\uE586\uD5BB\u8FBB\uE104\u1AC2\u19BE\uCAE1\uBFA9\uFA4D\uF908\u665D\uEACA\uE2E0\uF748\uD024\uC260\uC707\u9DE5\uC024\uC548\uABE6\uCC59\uB6B6\uFA07\uC5C4\uBB6E\uAFB0\uCB84\uFCA8\uE1D8\uF664\uEE82\u9C87\uD414\uE445\uD225\uC92B\uACED\uDC9A\uAEB1\uD8E4\uFACF\u13BF\u01F0\uD400\uCF97\uC762\uE244\uC28B\u97F8\u8E65\u7EE2\u3610\u5930\u3A65\uF287\u4878\u2528\uE2B1\uBC11\uC21A\uEEDB\u4100", exception)
                    -1
                }
            } ?: 200
            response.status = statusCode
            // Drops parameters, so "text/html; charset=utf-8" becomes "text/html".
            response.mimeType = conn.contentType?.substringBefore(';')
            // contentLength is -1 when the length is unknown.
            responseLength.set(conn.contentLength)
        }
    }

    override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
        var count = -1
        try {
            count = connection.inputStream.read(dataOut, 0, bytesToRead)
        } catch (e: IOException) {
            LOG.debug("\uEAB3\uE586\uD5BB\u8FBB\uE104\u1AC2\u19BE\u94DD\u48BB\uFF15\uEFA4\uB9C5\uF661\uB460\uE42F\uD460\uAFDD\uFD41\u95F9\uDAAD", e)
        }
        // A count of 0, -1 at end of stream, or a failed read returns false, which ends the
        // response.
        if (count > 0) {
            bytesRead.set(count)
            return true
        }
        return false
    }

    override fun cancel() {
        // cancel can arrive before processRequest has assigned the connection.
        if (!::connection.isInitialized) return
        try {
            connection.inputStream.close()
        } catch (exception: IOException) {
            // ignored
        }
    }
}
