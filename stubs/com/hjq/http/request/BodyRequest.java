// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a request with a body made
// from the descriptor's non-null fields (named by @HttpRename where given), sent as one JSON
// object when the descriptor asks for BodyType.JSON, else as form fields.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T extends BodyRequest<?>> extends HttpRequest<T> {

    public BodyRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected RequestBody createBody(IRequestApi api) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    if (value != null) {
                        params.put(rename != null ? rename.value() : field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (api instanceof IRequestType && ((IRequestType) api).getBodyType() == BodyType.JSON) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(params));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Each value is sent as its String.valueOf text, so a File becomes its path string,
            // unlike EasyHttp, which switches to a multipart body for file values.
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return form.build();
    }
}
