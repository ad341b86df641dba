package com.norlelor.video.app.push.impush;

import com.norlelor.video.app.push.api.IPushStartApi;

/**
 * The base of the module that serves IPushStartApi.
 */
public abstract class BasePushStartApiModule implements IPushStartApi {
}
