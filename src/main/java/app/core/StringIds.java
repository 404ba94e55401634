/*
 * Re-exposes generated string ids from R. There are eight messages for HTTP failures: response
 * errors, empty bodies, parse and token errors, timeouts, server and network errors, and
 * cancellation. There are also four tips_no_* hints, one for each share target whose app may be
 * missing. Each constant is the same int as in R.
 */
package app.core;

import com.ms.scanner.R;

/**
 * String ids used by the network layer and the app-installed checks.
 */
public final class StringIds {
    public static final int http_response_error = R.string.http_response_error;
    public static final int http_response_null_body = R.string.http_response_null_body;
    public static final int http_data_explain_error = R.string.http_data_explain_error;
    public static final int http_token_error = R.string.http_token_error;
    public static final int http_server_out_time = R.string.http_server_out_time;
    public static final int http_server_error = R.string.http_server_error;
    public static final int http_network_error = R.string.http_network_error;
    public static final int http_request_cancel = R.string.http_request_cancel;
    public static final int tips_no_dingding_hint = R.string.tips_no_dingding_hint;
    public static final int tips_no_feishu_hint = R.string.tips_no_feishu_hint;
    public static final int tips_no_qq_hint = R.string.tips_no_qq_hint;
    public static final int tips_no_weixin_hint = R.string.tips_no_weixin_hint;
}
