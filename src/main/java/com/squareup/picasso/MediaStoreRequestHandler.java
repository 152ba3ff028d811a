/*
 * Serves content URIs under the media-store authority, preferring a stored thumbnail over the full
 * file when the request has a target size. load reads the orientation column through
 * getExifOrientation and the MIME type, then maps the target size to a thumbnail kind with
 * getPicassoKind. When no thumbnail is used or none comes back, the content is streamed through
 * the inherited getInputStream. Every result reports DISK as its source and carries the
 * orientation read at the start.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

import okio.Okio;

class MediaStoreRequestHandler extends ContentStreamRequestHandler {
  /**
   * Projection with a single column, which is why getExifOrientation reads index 0.
   */
  private static final String[] CONTENT_ORIENTATION = new String[]{
      MediaStore.Images.ImageColumns.ORIENTATION
  };

  /**
   * Thumbnail kinds with their nominal width and height; FULL uses -1 for both, so the size checks
   * in getPicassoKind(int, int) can never select it.
   */
  enum PicassoKind {
    MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
    MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
    FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);
    final int androidKind;
    final int width;
    final int height;
    PicassoKind(int androidKind, int width, int height) {
      this.androidKind = androidKind;
      this.width = width;
      this.height = height;
    }
  }

  MediaStoreRequestHandler(Context context) {
    super(context);
  }

  /**
   * Returns the orientation of the first row, or 0 when the query returns null, has no rows or
   * throws a RuntimeException; the finally block closes any cursor that was opened.
   */
  static int getExifOrientation(ContentResolver contentResolver, Uri uri) {
    int exifOrientation;
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);
      if (cursor == null || !cursor.moveToFirst()) {
        return 0;
      }
      exifOrientation = cursor.getInt(0);
    } catch (RuntimeException ignored) {
      // Query failed; treat as no rotation.
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return exifOrientation;
  }

  /**
   * Picks the smallest kind whose nominal size covers both target dimensions. For example, 80x80
   * gives MICRO, 100x80 gives MINI because 100 exceeds 96, and 600x300 gives FULL because 600
   * exceeds 512.
   */
  static PicassoKind getPicassoKind(int dstWidth, int dstHeight) {
    if (dstWidth <= PicassoKind.MICRO.width && dstHeight <= PicassoKind.MICRO.height) {
      return PicassoKind.MICRO;
    }

    if (dstWidth <= PicassoKind.MINI.width && dstHeight <= PicassoKind.MINI.height) {
      return PicassoKind.MINI;
    }

    return PicassoKind.FULL;
  }

  @Override public boolean canHandleRequest(Request request) {
    Uri uri = request.uri;
    return "content".equals(uri.getScheme())
        && MediaStore.AUTHORITY.equals(uri.getAuthority());
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    int exifOrientation = getExifOrientation(contentResolver, request.uri);
    String mimeType = contentResolver.getType(request.uri);
    boolean isVideo = mimeType != null && mimeType.startsWith("video/");

    // Try a MediaStore thumbnail before streaming the full content.
    if (request.hasSize()) {
      PicassoKind thumbSize = getPicassoKind(request.targetWidth, request.targetHeight);

      // A still image too large for MINI skips the thumbnail lookup and streams the original.
      if (!isVideo && thumbSize == PicassoKind.FULL) {
        return new RequestHandler.Result(null, Okio.source(getInputStream(request)), Picasso.LoadedFrom.DISK, exifOrientation);
      } else {
        long id = ContentUris.parseId(request.uri);
        BitmapFactory.Options options = RequestHandler.createBitmapOptions(request);
        options.inJustDecodeBounds = true;
        // The sample size is worked out against the thumbnail's nominal size, not the original's.
        RequestHandler.calculateInSampleSize(request.targetWidth, request.targetHeight, thumbSize.width, thumbSize.height, options, request);

        Bitmap bitmap;
        if (isVideo) {
          // Video thumbnails are requested only as MICRO or MINI, so a large video target is
          // served from MINI.
          if (thumbSize == PicassoKind.FULL) {
            thumbSize = PicassoKind.MINI;
          }
          bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, thumbSize.androidKind,
              options);
        } else {
          bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, thumbSize.androidKind,
              options);
        }
        // A null thumbnail falls through to streaming the full content below.
        if (bitmap != null) {
          return new RequestHandler.Result(bitmap, null, Picasso.LoadedFrom.DISK, exifOrientation);
        }
      }
    }

    return new RequestHandler.Result(null, Okio.source(getInputStream(request)), Picasso.LoadedFrom.DISK, exifOrientation);
  }
}
