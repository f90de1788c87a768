package com.fendato.cwallpaper.utils.socialSDK;

/**
 * 分享内容抽象类
 * @see ShareImageMedia
 * @see ShareTextMedia
 */
public abstract class IShareMedia{}
