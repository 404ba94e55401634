// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the ways a
// request body is sent: form fields or one JSON object.
package com.hjq.http.model;

public enum BodyType {
    FORM,
    JSON
}
