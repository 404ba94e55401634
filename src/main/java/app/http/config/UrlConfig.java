package app.http.config;

import androidx.annotation.NonNull;

import e.d.a.m.i_2;

public class UrlConfig implements i_2 {
    @Override
    @NonNull
    public String c() {
        // Always returns the same fixed base address.
        return "https://api.service.example/";
    }
}
