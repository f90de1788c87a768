/*
 * Wraps the Weibo SDK for login and image sharing. authorize must run first: it registers the app
 * with the SDK and creates the login and share handlers for the given activity. shareToWeibo sends
 * the message. The result arrives later, when the host passes the returned intent to
 * handleWeiboResult, which uses the static share handler to report it to the callback.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.List;

public class WBHandler extends SSOHandler {
    private Activity activity;
    private SsoHandler ssoHandler;
    private PlatformConfig.Sina config;
    /**
     * Static so handleWeiboResult can reach it; it holds the handler from the latest authorize and
     * is null before any authorize.
     */
    public static WbShareHandler shareHandler;

    @Override
    public void authorize(Activity activity, PlatformConfig.Platform platform) {
        this.config = (PlatformConfig.Sina) platform;
        this.activity = activity;
        // Registers the app key, redirect URI and scope list with the SDK each time authorize
        // runs; the new share handler is then registered against that setup.
        WbSdk.install(activity, new AuthInfo(activity, ((PlatformConfig.Sina) platform).appKey,
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        ssoHandler = new SsoHandler(this.activity);
        shareHandler=new WbShareHandler(this.activity);
        shareHandler.registerApp();
    }

    @Override
    public void authorizeWeibo(WbAuthListener authListener) {
        ssoHandler.authorize(authListener);
    }
    @Override
    public void shareToWeibo(IShareMedia shareMedia, WbShareCallback callback) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only image media is sent: its title and description become the text part and the decoded
        // file the image part. Other media returns without sending, so the callback is never
        // reached.
        if (shareMedia instanceof ShareImageMedia) {
            TextObject textObject = new TextObject();
            textObject.title=((ShareImageMedia) shareMedia).getTitle();
            textObject.text = ((ShareImageMedia) shareMedia).getDescription();
            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeFile(((ShareImageMedia) shareMedia).getImagePath()));
            weiboMessage.imageObject = imageObject;
            shareHandler.shareMessage(weiboMessage, true);
        }
    }
    @Override
    public boolean isInstalled() {
        boolean ret = false;
        PackageManager mPackageManager = activity.getPackageManager();
        List<PackageInfo> packageLists = mPackageManager.getInstalledPackages(0);
        if (packageLists != null) {
            for (int i = 0; i < packageLists.size(); i++) {
                String pn = packageLists.get(i).packageName;
                if (pn.equalsIgnoreCase("com.sina.weibo")) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
        return ret;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the host's onActivityResult for authorizeWeibo's listener to get
        // a result.
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public static void handleWeiboResult(Intent intent, WbShareCallback callback) {
        // Lets the SDK read the share result from the intent and report it to the callback.
        shareHandler.doResultIntent(intent,callback);
    }
}
