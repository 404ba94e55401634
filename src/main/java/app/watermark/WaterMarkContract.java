/*
 * Defines the Activity Result contract for the watermark editor. createIntent opens
 * WaterMarkActivity with the holder stored under the "data_water_mark" extra, and parseResult
 * reads the same key back from the returned intent.
 */
package app.watermark;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.activity.result.contract.ActivityResultContract;

import com.ms.scanner.ui.watermark.WaterMarkActivity;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import java.io.Serializable;

public class WaterMarkContract extends ActivityResultContract<WaterMarkHolder, WaterMarkHolder> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, WaterMarkHolder waterMarkHolder) {
        Intent intent = new Intent(context, WaterMarkActivity.class);
        intent.putExtra("data_water_mark", waterMarkHolder);
        return intent;
    }

    @Override
    public WaterMarkHolder parseResult(int resultCode, @Nullable Intent intent) {
        // Returns the holder whenever the intent carries one, whatever the result code; a missing
        // intent, a missing extra or a value of another type gives null.
        if (intent != null) {
            Serializable data = intent.getSerializableExtra("data_water_mark");
            if (data instanceof WaterMarkHolder)
                return (WaterMarkHolder) data;
        }
        return null;
    }
}
