/*
 * Turns views and bitmaps into shareable images. It captures a view's drawing cache, stamps a
 * watermark in the bottom-left corner, and sends a bitmap either straight to the Instagram app or
 * through a system chooser. Both send paths store the image first, to get a URI for the intent.
 */
package pelrafen.tool.instasave.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

public class ShareUtils {

    /**
     * Set by shareImageWithChooser to the URI of the image it inserted; shareImage leaves it
     * untouched.
     */
    public static Uri lastSharedUri;

    public static Bitmap getViewBitmap(View v) {
        // Drawing caching stays enabled after this call, and the bitmap returned is the view's own
        // cache rather than a copy.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap imageBitmap = v.getDrawingCache();
        return imageBitmap;
    }

    public static Bitmap addWatermark(Bitmap originalBitmap, Bitmap watermarkBitmap) {
        Bitmap bmOverlay = Bitmap.createBitmap(originalBitmap);
        // Copying to ARGB_8888 with mutable set gives a bitmap that a Canvas can draw on, and the
        // original stays unchanged.
        bmOverlay = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int originalHeight = originalBitmap.getHeight();
        int originalWidth = originalBitmap.getWidth();
        int wd = Math.min(originalHeight, originalWidth);
        // A watermark whose height is not strictly between wd/16 and wd/13 is rescaled, and one
        // inside that range is drawn at its own size. Example: a 1080×1350 image gives wd 1080,
        // bounds 67 and 83, and target 72. A 200×50 watermark scales by 1.44 to 288×72 into (0,
        // 1278, 288, 1350), while a 75-pixel-high one is drawn as is at y 1275.
        if (watermarkBitmap.getHeight() >= wd / 13 || watermarkBitmap.getHeight() <= wd / 16) {
            // Scale the watermark to a fifteenth of the shorter side
            float ratio = (wd / 15) * 1.0f / watermarkBitmap.getHeight();
            int width = (int) (watermarkBitmap.getWidth() * ratio);
            Rect netRect = new Rect();
            netRect.set(0, originalBitmap.getHeight() - (wd / 15), width, originalBitmap.getHeight());
            Rect origRect = new Rect();
            origRect.set(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            canvas.drawBitmap(watermarkBitmap, origRect, netRect, paint);
        } else {
            canvas.drawBitmap(watermarkBitmap, 0, originalBitmap.getHeight() - watermarkBitmap.getHeight(), paint);
        }
        return bmOverlay;
    }

    public static void shareImage(Context context, Bitmap mainBitmap, String name) {
        try {
            Uri sharedUri;
            // From Lollipop the image is inserted into the MediaStore; before that it is saved to
            // a temporary PNG and shared as a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sharedUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), mainBitmap, name, null));
            } else {
                sharedUri = Uri.fromFile(SaveHelper.saveTempPng(mainBitmap));
            }

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
            shareIntent.setType("image/*");
            // setPackage limits the intent to the Instagram app, so no chooser appears; if that
            // app is missing, startActivity throws and the catch prints the error.
            shareIntent.setPackage(Constants.instagramPackage);
            // The delete runs on the calling thread's Looper, so this must be called from a thread
            // that has one. It is posted before the start, so the image goes even if that fails.
            new Handler().postDelayed(new DeleteUriTask(context, sharedUri), 5000);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImageWithChooser(final Context context, final Bitmap mainBitmap, final String name) {
        try {
            String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), mainBitmap, name, null);
            Uri sharedUri = Uri.parse(pathofBmp);
            ShareUtils.lastSharedUri = sharedUri;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, sharedUri);
            share.setType("image/png");

            // The context must be an Activity, and the result returns to its onActivityResult with
            // request code 10003. Unlike shareImage, this path schedules no delete for the
            // inserted image.
            Intent chooserIntent = Intent.createChooser(share, "Send to");
            ((Activity) context).startActivityForResult(chooserIntent, 10003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
