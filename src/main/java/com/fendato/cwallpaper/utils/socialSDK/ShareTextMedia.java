/*
 * Text share content; nothing in the class assigns text, so getText returns null.
 */
package com.fendato.cwallpaper.utils.socialSDK;

/**
 * 创建一条文本分享内容
 *
 */
public class ShareTextMedia extends IShareMedia {
    private String text;

    public String getText(){
        return text;
    }
}
