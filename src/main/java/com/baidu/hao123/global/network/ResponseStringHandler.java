/*
 * Response handler used by NetworkClient.downloadString; it returns the body as a String, or null
 * when there is no entity or it cannot be read.
 */
package com.baidu.hao123.global.network;

import com.baidu.hao123.global.util.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ResponseStringHandler implements ResponseHandler {

    private static String readBody(HttpResponse response) {

        String result = null;

        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                // "utf-8" is only the fallback for a response that declares no charset; the status
                // code is not checked.
                result = EntityUtils.toString(entity, "utf-8");
                

            } catch (Exception e) {
                Logger.debug("Networking", e.getMessage());

            }
        }

        return result;
    }

    public final Object handleResponse(HttpResponse response) {
        return readBody(response);
    }
}
