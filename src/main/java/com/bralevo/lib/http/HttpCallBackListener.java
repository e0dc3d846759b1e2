package com.bralevo.lib.http;

/**
 * Exactly one onBack per post, from either the failure or the response path.
 */
public interface HttpCallBackListener<T> {
    /** Called on the main thread with the answer, or with a non-zero errcode when the request failed. */
    void onBack(HttpResult<T> result);
}
