/*
 * A single WeChat SDK handle for the app; its IWXAPI is created once, with the application
 * context, when the instance is first requested. login sends an authorization request. The SDK's
 * reply comes back through onLoginResponse, which exchanges the code with the server via EasyHttp
 * and hands the user to UserController. pay turns the server's order data into a PayReq.
 */
package app.util;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.telsavan.mslib.http.api.WxLoginApi;
import com.telsavan.mslib.http.models.LoginNetEntity;
import com.telsavan.mslib.http.models.VipWxOrderEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.MainApplication;
import app.privacy.ActivityStack;
import app.privacy.ToastUtils;
import e.f.b.login.UserController;

/**
 * 微信登录和支付。登录的授权结果由 WXEntryActivity 交回，换成服务器的用户；支付结果由
 * WXPayEntryActivity 接收。
 */
public class WxApiHelper {

    public static volatile WxApiHelper instance;

    public IWXAPI wxApi;

    public WxApiHelper() {
        wxApi = WXAPIFactory.createWXAPI(MainApplication.getInstance(), "YOUR_WECHAT_APP_ID", false);
    }

    /**
     * Double-checked locking on the volatile field, so the API object is created only once.
     */
    public static WxApiHelper getInstance() {
        if (instance == null) {
            synchronized (WxApiHelper.class) {
                if (instance == null) {
                    instance = new WxApiHelper();
                }
            }
        }
        return instance;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info, and the state is echoed back in the response and then
        // forwarded to the server along with the code.
        req.scope = "snsapi_userinfo";
        req.state = "ms_scanner_login";
        wxApi.sendReq(req);
    }

    /**
     * The code goes to the server, which answers with the user. WXEntryActivity (the top page)
     * stays open for the request and is closed when the answer comes.
     */
    public void onLoginResponse(SendAuth.Resp resp) {
        // The top activity at reply time serves as the toast context, the request's lifecycle
        // owner and the page that is finished. The cast therefore needs that page to be on top and
        // to be a LifecycleOwner.
        Activity page = ActivityStack.getInstance().getTopActivity();
        EasyHttp.post((LifecycleOwner) page)
                .api(new WxLoginApi().setCode(resp.code).setState(resp.state).setLang(resp.lang).setCountry(resp.country))
                .request(new OnHttpListener<LoginNetEntity>() {
                    @Override
                    public void onSucceed(LoginNetEntity result) {
                        // Code 0 is the server's success. Any other code, or a missing body, shows
                        // a toast instead of logging in.
                        if (result != null && result.getCode() == 0) {
                            UserController.getInstance().onLoginSuccess(result.getData());
                        } else {
                            ToastUtils.showToast(page, result == null ? "登录失败" : result.getMessage());
                        }
                        // The page is finished on every outcome; onFail does the same after its
                        // toast.
                        page.finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.showToast(page, e.getMessage());
                        page.finish();
                    }
                });
    }

    public void pay(VipWxOrderEntity.VipWxOrderDataEntity data) {
        PayReq req = new PayReq();
        // Each order field is copied one to one; packageValue comes from the JSON key package.
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageValue;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        wxApi.sendReq(req);
    }
}
