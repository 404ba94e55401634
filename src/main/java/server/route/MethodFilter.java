/*
 * Lists the HTTP methods a route accepts, converting each name through HttpMethod.reverse and
 * keeping them in call order.
 */
package server.route;

import androidx.annotation.NonNull;

import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.LinkedList;
import java.util.List;

public class MethodFilter {

    public List<HttpMethod> methods = new LinkedList<>();

    public void addMethod(@NonNull String method) {
        this.methods.add(HttpMethod.reverse(method));
    }
}
