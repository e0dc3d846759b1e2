/*
 * Receives a request's answer; HttpUtils.post calls onResult on the main thread.
 */
package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

public interface INetListenner {
    void onResult(IBaseModel model);
}
