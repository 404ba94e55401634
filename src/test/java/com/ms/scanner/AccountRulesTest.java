/*
 * Checks, with no screen involved, how UserController turns a user's vipDate into a VIP level and
 * daily limit, and how the request handler set in EasyConfig maps server answers and transport
 * failures to exceptions and their texts. The VIP test drives one UserController instance through
 * login, vipDate changes and a login-dialog hook, and reads the level again after each change. The
 * handler tests build OkHttp responses by hand with the answer helper and pass a null request, so
 * only the response and the target type steer the mapping.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.TimeoutException;
import com.telsavan.mslib.http.exception.ResultException;
import com.telsavan.mslib.http.exception.TokenException;
import com.telsavan.mslib.userinfolib.UserInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.http.HttpResult;
import e.f.b.login.UserController;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The rules the account jobs rest on: the VIP level and daily limit, and how answers and failures are mapped. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so the reset always comes before the next test; this
        // matters because the tests change the shared UserController instance in place.
        Fresh.reset();
    }

    /**
     * Formats a millisecond time as a UTC timestamp with milliseconds and a literal trailing Z,
     * the form the tests store in vipDate; for example 0 becomes "1970-01-01T00:00:00.000Z".
     */
    private static String utc(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the formatter would use the machine's zone, and the literal 'Z' would then
        // label a local time as UTC, moving the date by the zone offset.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    @Test
    public void vipLevelFollowsTheServersDateAndSetsTheDailyLimit() {
        UserController users = UserController.getInstance();
        UserInfoEntity user = new UserInfoEntity();
        // A new UserInfoEntity has no vipDate, so right after login the level is 0 and the daily
        // limit 10.
        users.onLoginSuccess(user);
        assertEquals(0, users.getVipLevel());
        assertEquals(10, UserController.getDailyLimit());

        // One minute ahead counts as an active membership (level 100, limit 100), and one minute
        // back gives 0 again, so the level is worked out from vipDate on every call rather than
        // kept from login.
        user.vipDate = utc(System.currentTimeMillis() + 60_000);
        assertEquals(100, users.getVipLevel());
        assertEquals(100, UserController.getDailyLimit());
        user.vipDate = utc(System.currentTimeMillis() - 60_000);
        assertEquals(0, users.getVipLevel());
        // A date-only string, even far in the future, still gives level 0, so only the full
        // timestamp form makes a member.
        user.vipDate = "2999-01-01";
        assertEquals(0, users.getVipLevel());

        // With the hook returning true the level reads 10, while the daily limit keeps the 100 it
        // showed before.
        users.setLoginDialog(() -> true);
        assertEquals(10, users.getVipLevel());
        assertEquals(100, UserController.getDailyLimit());
    }

    /**
     * Only status 200 gets the message "OK"; every other status gets "Bad Gateway", which is the
     * text the 502 case expects inside its error message.
     */
    private static Response answer(int code, String json) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/users/x").build())
                .protocol(Protocol.HTTP_1_1).code(code).message(code == 200 ? "OK" : "Bad Gateway")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    @Test
    public void answersAreMappedByStatusAndCode() throws Exception {
        // The handler comes from the global EasyConfig, so these checks cover the handler actually
        // configured for requests, not a new one.
        com.hjq.http.config.IRequestHandler handler = EasyConfig.getInstance().getHandler();
        try {
            // A non-200 status fails with the code and message in the text; the AssertionError
            // after the call makes the test fail if no exception is thrown.
            handler.requestSucceed(null, answer(502, "{}"), String.class);
            throw new AssertionError();
        } catch (ResponseException e) {
            assertEquals("服务器响应异常（502 Bad Gateway），请稍后再试", e.getMessage());
        }
        // Code 0 returns the parsed HttpResult; 1001 raises a TokenException with the
        // login-expired text; a negative code raises a ResultException carrying the server's own
        // message.
        assertEquals(0, ((HttpResult<?>) handler.requestSucceed(null, answer(200, "{\"code\":0}"), HttpResult.class)).code);
        try {
            handler.requestSucceed(null, answer(200, "{\"code\":1001}"), HttpResult.class);
            throw new AssertionError();
        } catch (TokenException e) {
            assertEquals("登录已失效，请重新登录", e.getMessage());
        }
        try {
            handler.requestSucceed(null, answer(200, "{\"code\":-1001,\"message\":\"用户不存在\"}"), HttpResult.class);
            throw new AssertionError();
        } catch (ResultException e) {
            assertEquals("用户不存在", e.getMessage());
        }
        // When the target type is String the same error code is not checked and the raw body comes
        // back, so code mapping applies to HttpResult targets but not to String ones.
        assertEquals("{\"code\":-1001}", handler.requestSucceed(null, answer(200, "{\"code\":-1001}"), String.class));
    }

    @Test
    public void failuresAreMappedToTheirTexts() {
        com.hjq.http.config.IRequestHandler handler = EasyConfig.getInstance().getHandler();
        // requestFail turns a cause into the exception the UI shows: a socket timeout into
        // TimeoutException, a refused connection into CancelException with the interrupted text,
        // an unknown host into the connection-error text; a TokenException comes back as the very
        // same object, and anything else is wrapped in an HttpException that keeps its message.
        Exception timeout = handler.requestFail(null, new SocketTimeoutException());
        assertTrue(timeout instanceof TimeoutException);
        assertEquals("服务器请求超时，请稍后再试", timeout.getMessage());
        Exception refused = handler.requestFail(null, new ConnectException("refused"));
        assertTrue(refused instanceof CancelException);
        assertEquals("请求被中断，请重试", refused.getMessage());
        assertEquals("服务器连接异常，请稍后再试", handler.requestFail(null, new UnknownHostException()).getMessage());
        TokenException token = new TokenException("x");
        assertSame(token, handler.requestFail(null, token));
        Exception other = handler.requestFail(null, new IllegalStateException("bad"));
        assertTrue(other instanceof HttpException);
        assertEquals("bad", other.getMessage());
    }
}
