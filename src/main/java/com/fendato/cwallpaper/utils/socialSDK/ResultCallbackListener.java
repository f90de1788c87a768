/*
 * Success hook: ShareUtils calls onResult with no arguments after a QQ or Weibo share succeeds.
 */
package com.fendato.cwallpaper.utils.socialSDK;

public interface ResultCallbackListener {
    void onResult();
}
