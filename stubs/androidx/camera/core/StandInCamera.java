// Part of the CameraX stand-in (not a CameraX class): the camera device. Its frame is the image
// file named by the system property "camera.frame" (-Dcamera.frame=/path/to.jpg), so a run can
// give its own picture; without it, a plain generated frame: a light page on a darker ground.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Size;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class StandInCamera {

    public static final String FRAME_PROPERTY = "camera.frame";

    /** Gives each bound preview the frame, at most 1280 px on its longer side. */
    public static void bind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview && ((Preview) useCase).surfaceProvider != null) {
                ((Preview) useCase).surfaceProvider.onSurfaceRequested(previewFrame((Preview) useCase));
            }
        }
    }

    static Bitmap previewFrame(Preview preview) {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap frame = BitmapFactory.decodeFile(path, options);
            if (frame != null) {
                return frame;
            }
        }
        return generatedFrame(480, preview.aspectRatio == 1 ? 853 : 640);
    }

    /** Writes the frame to the file: the given image file as it is, else a generated JPEG. */
    static void capture(File out, Size resolution, int aspectRatio) throws IOException {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path != null) {
            Files.copy(new File(path).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        int width = resolution != null ? resolution.getWidth() : 960;
        int height = resolution != null ? resolution.getHeight() : (aspectRatio == 1 ? 1706 : 1280);
        Bitmap frame = generatedFrame(width, height);
        try (OutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            frame.recycle();
        }
    }

    /** A light, slightly skewed page with grey text lines on a darker ground. */
    static Bitmap generatedFrame(int w, int h) {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(0xFF4E4A46);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF4F1EA);
        Path page = new Path();
        page.moveTo(0.14f * w, 0.10f * h);
        page.lineTo(0.88f * w, 0.13f * h);
        page.lineTo(0.85f * w, 0.90f * h);
        page.lineTo(0.11f * w, 0.87f * h);
        page.close();
        canvas.drawPath(page, paint);
        paint.setColor(0xFF8A8680);
        for (int i = 0; i < 9; i++) {
            float y = (0.22f + i * 0.07f) * h;
            canvas.drawRect(0.22f * w, y, (i % 3 == 2 ? 0.55f : 0.76f) * w, y + 0.015f * h, paint);
        }
        return frame;
    }

    /** A future that the stand-in completes itself. */
    public static final class Result<V> implements ListenableFuture<V> {
        private final List<Runnable> waiting = new ArrayList<>();
        private V value;
        private boolean done;

        public void set(V v) {
            List<Runnable> run;
            synchronized (this) {
                value = v;
                done = true;
                notifyAll();
                run = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : run) {
                r.run();
            }
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            synchronized (this) {
                if (!done) {
                    waiting.add(() -> executor.execute(listener));
                    return;
                }
            }
            executor.execute(listener);
        }

        @Override
        public synchronized V get() throws InterruptedException {
            while (!done) {
                wait();
            }
            return value;
        }

        @Override
        public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            long end = System.nanoTime() + unit.toNanos(timeout);
            while (!done) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
            return value;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is refused: it returns false and the future completes only through set.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }
    }
}
