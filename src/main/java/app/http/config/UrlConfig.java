package app.http.config;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestServer;

public class UrlConfig implements IRequestServer {
    @Override
    @NonNull
    public String getHost() {
        // Always returns the same fixed base address.
        return "https://api.service.example/";
    }
}
