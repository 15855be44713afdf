/*
 * Stand-in for the event-log service's callback (the service is not part of this project).
 */
package com.ss.statistics;

public interface IFinishPostCallback {
    void onPostSuccess(String event, long id);

    void onAdConfigChange(String adCfg);

    void onInitResult(boolean isSuccess, String adCfg);
}
