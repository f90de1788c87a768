/*
 * Read-only holder that only Gson fills, by reflection and with no setters. Each field's name must
 * match its JSON key exactly; if a key is missing or named differently, the field stays null.
 */
package com.fendato.cwallpaper.model.bean;

/*云函数 pay 返回的微信支付下单参数，由 Gson 按字段名解析*/
public class PayParams {

    private String appId;         //微信应用id
    private String partnerId;     //商户号
    private String prepayId;      //预支付交易会话id
    /**
     * package is a reserved word in Java and cannot be a field name. Gson fills this field only
     * from a JSON key named packageValue.
     */
    private String packageValue;  //扩展字段
    private String nonceStr;      //随机字符串
    private String timeStamp;     //时间戳
    private String sign;          //签名
    private String tradeNum;      //订单号，确认支付时使用

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getTradeNum() {
        return tradeNum;
    }
}
