package app.http.config;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestServer;

public class UrlConfig implements IRequestServer {
    @Override
    @NonNull
    public String getHost() {
        // The setting api.host gives the base address; the fixed one is the default.
        return System.getProperty("api.host", "https://api.service.example/");
    }
}
