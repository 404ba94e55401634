/*
 * Turns raw HTTP responses into the type a caller asked for, and maps failures to the app's
 * exception types with localized messages from StringIds. requestSucceed checks the requested type
 * in a fixed order, returning the raw response, headers, body, bytes, stream or bitmap before
 * reading the body as text and parsing it with Gson. Parsed HttpResult objects have their code
 * checked, so business errors surface as exceptions. requestFail converts transport exceptions by
 * type and consults connectivity to tell a server failure from a network failure.
 */
package app.http;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import app.core.StringIds;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.NullBodyException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.telsavan.mslib.http.exception.ResultException;
import com.telsavan.mslib.http.exception.TokenException;

import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseConverter implements IRequestHandler {
    public final Application application;
    public Gson gson;

    public ResponseConverter(Application application) {
        this.application = application;
        gson = new Gson();
    }

    @Override
    @NonNull
    public Object requestSucceed(@NonNull HttpRequest<?> request, @NonNull Response response, @NonNull Type type) throws Exception {

        // A raw Response is returned before the status check, so callers asking for it also
        // receive non-2xx replies.
        if (Response.class.equals(type)) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new ResponseException(
                    String.format(application.getString(StringIds.http_response_error), response.code(), response.message()),
                    response);
        }
        if (Headers.class.equals(type)) {
            return response.headers();
        }
        ResponseBody body = response.body();
        // Checked ahead of every body-based type, so each later branch can rely on a non-null
        // body.
        if (body == null) {
            throw new NullBodyException(application.getString(StringIds.http_response_null_body));
        }
        if (ResponseBody.class.equals(type)) {
            return body;
        }
        //判断类型
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            if (byte.class.equals(componentType)) {
                return body.bytes();
            }
        }
        if (InputStream.class.equals(type)) {
            return body.byteStream();
        }
        if (Bitmap.class.equals(type)) {
            return BitmapFactory.decodeStream(body.byteStream());
        }
        String text;
        try {
            // string() consumes the body, so the byte, stream and bitmap types must be handled
            // before this point.
            text = body.string();
        } catch (IOException e) {
            throw new DataException(application.getString(StringIds.http_data_explain_error), e);
        }
        // The text is logged before the String shortcut, so plain string replies are logged as
        // well.
        EasyLog.printJson(request, text);
        if (String.class.equals(type)) {
            return text;
        }
        Object data;
        try {
            data = gson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new DataException(application.getString(StringIds.http_data_explain_error), e);
        }

        // Only HttpResult payloads get code checks; e.g. code 0 returns the object, 1001 throws
        // TokenException, and 7 throws ResultException carrying the server message.
        if (data instanceof HttpResult) {
            HttpResult<?> result = (HttpResult<?>) data;
            result.updateHeaders(response.headers());
            if (result.isSuccess()) {
                return data;
            } else if (result.isTokenExpired()) {
                throw new TokenException(application.getString(StringIds.http_token_error));
            } else {
                throw new ResultException(result.getMessage(), result);
            }
        }
        return data;


    }

    @Override
    @NonNull
    public Exception requestFail(@NonNull HttpRequest<?> request, @NonNull Exception e) {
        // Exceptions already of the library's HttpException type are returned unchanged.
        if (e instanceof HttpException) {
            if (e instanceof TokenException) {
                // token errors are passed through unchanged
            }
            return e;
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutException(application.getString(StringIds.http_server_out_time), e);
        } else if (e instanceof UnknownHostException) {
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // An unknown host while a network is connected points at the server; with no connected
            // active network it is reported as a network error.
            if (info != null && info.isConnected()) {
                return new ServerException(application.getString(StringIds.http_server_error), e);
            }
            return new NetworkException(application.getString(StringIds.http_network_error), e);
        } else if (e instanceof IOException) {
            return new CancelException(application.getString(StringIds.http_request_cancel), e);
        } else {
            return new HttpException(e.getMessage(), e);
        }
    }
}
