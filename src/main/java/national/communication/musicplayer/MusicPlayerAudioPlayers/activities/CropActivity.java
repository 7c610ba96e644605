package national.communication.musicplayer.MusicPlayerAudioPlayers.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;

/**
 * Crops the image picked for the player skin (PlayerActivity.SelectedBitmapForBackground): the
 * user drags a frame of the screen's shape over it, and Crop saves that part as the skin and
 * opens the player again. PlayerActivity finished itself, so Back opens it again too.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * Built in onCreate from PlayerActivity.SelectedBitmapForBackground. A null bitmap there
     * throws a NullPointerException as soon as the view is first sized.
     */
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = new CropView(this, PlayerActivity.SelectedBitmapForBackground);
        ((FrameLayout) findViewById(R.id.cropFrame)).addView(cropView);
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSkin();
            }
        });
    }

    /**
     * The skin keeps the bundled skin's path, bg.png, so PlayerActivity.loadPlayerSkin reloads
     * the same file with the new content.
     */
    void saveSkin() {
        File file = new File(Constant.SKIN_BG_PATH, "bg.png");
        // Creates the skin folder, so the first save works on a device where it does not exist
        // yet.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The preference changes only after the PNG has been written and closed. On an
            // IOException it keeps its old path, and the player opens anyway.
            Constant.setSkinPathToPref(this, file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        openPlayer();
    }

    void openPlayer() {
        startActivity(new Intent(this, PlayerActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        openPlayer();
    }

    /**
     * Shows the bitmap fitted to the view and the crop frame over it; a drag moves the frame,
     * which stays inside the bitmap. The frame is kept in bitmap pixels.
     */
    static class CropView extends View {
        Bitmap bitmap;
        Rect crop = new Rect();
        float scale, left, top, lastX, lastY;
        Paint framePaint = new Paint();

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(6);
            framePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Fits the whole bitmap in the view. Example: a 1000×800 bitmap in a 1080×1920 view
            // gives scale min(1.08, 2.4) = 1.08, left 0 and top (1920 - 864) / 2 = 528.
            scale = Math.min((float) w / bw, (float) h / bh);
            left = (w - bw * scale) / 2;
            top = (h - bh * scale) / 2;
            // The frame has the view's shape, as large as the bitmap allows, centred.
            int cw = Math.min(bw, bh * w / h);
            int ch = Math.min(bh, bw * h / w);
            // Same example: cw = min(1000, 800·1080/1920 = 450) = 450 and ch = min(800, 1777) =
            // 800. The frame is (275, 0, 725, 800).
            crop.set((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
                    top + bitmap.getHeight() * scale), null);
            canvas.drawRect(left + crop.left * scale, top + crop.top * scale, left + crop.right * scale,
                    top + crop.bottom * scale, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Screen movement becomes whole bitmap pixels, truncated toward zero.
                int dx = (int) ((event.getX() - lastX) / scale);
                int dy = (int) ((event.getY() - lastY) / scale);
                // Clamps the move so the frame stays within the bitmap. Its size never changes, so
                // getCroppedBitmap stays in bounds.
                dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                crop.offset(dx, dy);
                invalidate();
            }
            // Also set on ACTION_DOWN, so the first move is measured from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            // Taking ACTION_DOWN is what keeps the rest of the gesture coming to this view.
            return true;
        }

        Bitmap getCroppedBitmap() {
            return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        }
    }
}
