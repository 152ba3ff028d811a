/*
 * Fetches Instagram post data and media files. scrapePhoto downloads a post page with Jsoup and
 * fills an InstaPhoto from its Open Graph meta tags, then from inline script text found by plain
 * string searches, including the child items of a multi-item post. The three download methods copy
 * a URL's bytes into the save directory as a document-tree file, as a file under a stored or
 * default folder, or as a plain file with the tree route as a retry. Each then broadcasts a
 * media-scanner request and returns false rather than throwing.
 */
package pelrafen.tool.instasave.download;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import pelrafen.tool.instasave.MainActivity;
import pelrafen.tool.instasave.model.InstaPhoto;
import pelrafen.tool.instasave.analytics.PreferenceStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import org.apache.commons.text.StringEscapeUtils;

public class MediaFetcher {

    /**
     * Returns null only when the page cannot be fetched or parsed, or has no og:image tag. Every
     * later section has its own catch, so a failure there keeps the fields already set and moves
     * on.
     */
    public static InstaPhoto scrapePhoto(String url) {
        try {
            Document document = null;
            // 10000 is Jsoup's timeout for the fetch, in milliseconds.
            document = Jsoup.parse(new URL(url), 10000);
            InstaPhoto photo = new InstaPhoto();
            // first() yields null when no og:image tag exists; the dereference then throws, and
            // the outer catch returns null.
            photo.setUrl(document.select("meta[property=og:image]").first().attr("content"));

            if (document.select("meta[property=og:image]") != null) {
                Node vidNode = document.select("meta[property=og:video]").first();
                if (vidNode != null) {
                    String vidUrl = vidNode.attr("content");
                    photo.setType(Constants.mediaTypeVideo);
                    photo.setVideoUrl(vidUrl);
                }
            }
            // Placeholder author; the script section below compares against this exact text to
            // tell whether a username was found.
            photo.setAuthorName("Instagram User");
            try {
                // Caption and username come from og:description. Example: 12 likes - Name (@alice)
                // on Instagram: “hi there” gives author alice and caption hi there.
                String caption = document.select("meta[property=og:description]").first().attr("content");

                // Nothing is parsed unless the text has an '@'. The username runs from after the
                // first '@' to the next space, which is "alice)" in the example above.
                int captionIndex = caption.indexOf("@");
                if (captionIndex != -1) {
                    int usernameEnd = caption.indexOf(" ", captionIndex+1);
                    if (usernameEnd != -1) {
                        String username = caption.substring(captionIndex+1, usernameEnd);
                        // Cuts from the last ')' onward, turning "alice)" into "alice".
                        if (username.endsWith(")")) {
                            username = username.substring(0, username.lastIndexOf(")"));
                        }
                        photo.setAuthorName(username);
                    }

                    // Curly quotes become straight ones so that a single search finds the caption
                    // bounds. The caption runs from the first quote after the '@' to the last
                    // quote in the text, so quotes inside the caption are kept.
                    caption = caption.replace("“", "\"").replace("”", "\"");
                    int captionStartIndex = caption.indexOf("\"", captionIndex);
                    if (captionStartIndex != -1) {
                        int captionEndIndex = caption.lastIndexOf("\"");
                        if (captionEndIndex > captionStartIndex) {
                            // unescapeJava turns Java escape sequences, such as a backslash
                            // followed by n, into the characters they stand for.
                            photo.setCaption(StringEscapeUtils.unescapeJava(
                                    caption.substring(captionStartIndex+1, captionEndIndex)));
                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Only scripts containing both profile_pic_url and owner are read. The loop does
                // not stop at the first match, so a later matching script overwrites the profile
                // photo and caption set by an earlier one.
                Elements scripts = document.select("script");
                for (Element script : scripts) {
                    String scriptContent = script.html();
                    if (scriptContent.contains("profile_pic_url") && scriptContent.contains("owner")) {
                        int ownerIndex = scriptContent.indexOf("owner");
                        if (ownerIndex != -1) {
                            // The profile photo is the first http text after the first
                            // profile_pic_url that follows the first "owner", cut at the next
                            // double quote.
                            int profilePicIndex = scriptContent.indexOf("profile_pic_url", ownerIndex);
                            if (profilePicIndex != -1) {
                                int profilePicUrlIndex = scriptContent.indexOf("http", profilePicIndex);
                                if (profilePicUrlIndex != -1) {
                                    int profilePicUrlIndexEnd = scriptContent.indexOf("\"", profilePicUrlIndex);
                                    if (profilePicUrlIndexEnd != -1) {
                                        photo.setProfilePhoto(scriptContent.substring(profilePicUrlIndex, profilePicUrlIndexEnd));
                                    }
                                }
                            }
                            // Unless the remote version selects the default crawler, and only when
                            // a username was found, the owner block is checked. If the quoted
                            // username does not appear between the first '{' and the first '}'
                            // after "owner", the last profile_pic_url in the script is used
                            // instead.
                            if (MainActivity.remoteVersion == null || !MainActivity.remoteVersion.isDefaultProfilePicCrawler()) {
                                if (!"Instagram User".equals(photo.getAuthorName())) {
                                    int braceOpenIndex = scriptContent.indexOf("{", ownerIndex);
                                    int braceCloseIndex = scriptContent.indexOf("}", ownerIndex);
                                    int foundManuallyIndex = scriptContent.indexOf("\"" + photo.getAuthorName(), braceOpenIndex);
                                    if (foundManuallyIndex == -1 || foundManuallyIndex > braceCloseIndex) {
                                        profilePicIndex = scriptContent.lastIndexOf("profile_pic_url");
                                        if (profilePicIndex != -1) {
                                            int profilePicUrlIndex = scriptContent.indexOf("http", profilePicIndex);
                                            if (profilePicUrlIndex != -1) {
                                                int profilePicUrlIndexEnd = scriptContent.indexOf("\"", profilePicUrlIndex);
                                                if (profilePicUrlIndexEnd != -1) {
                                                    photo.setProfilePhoto(scriptContent.substring(profilePicUrlIndex, profilePicUrlIndexEnd));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (scriptContent.contains("\"edge_media_to_caption")) {
                            // A caption found here replaces the one from og:description. The
                            // "text" key counts only if it lies inside the first [...] after
                            // edge_media_to_caption, so an empty edges array yields no caption.
                            int edgeMediaStart = scriptContent.indexOf("edge_media_to_caption");
                            if (edgeMediaStart > -1) {
                                int edgesStart = scriptContent.indexOf("[", edgeMediaStart);
                                int edgesEnd = scriptContent.indexOf("]", edgesStart);
                                int textStart = scriptContent.indexOf("\"text\"", edgeMediaStart);
                                if (textStart > -1 && textStart > edgesStart && textStart < edgesEnd) {
                                    textStart = scriptContent.indexOf("\"", textStart + "\"text\"".length());
                                    if (textStart > -1) {
                                        int textEnd = scriptContent.indexOf("\"", textStart + 1);
                                        // Walks to the first double quote not preceded by a
                                        // backslash, so escaped quotes inside the caption are
                                        // passed over rather than ending it early.
                                        while (textEnd > -1) {
                                            if (scriptContent.charAt(textEnd-1) != '\\') {
                                                photo.setCaption(StringEscapeUtils.unescapeJava(
                                                        scriptContent.substring(textStart+1, textEnd)));
                                                break;
                                            }
                                            textEnd = scriptContent.indexOf("\"", textEnd + 1);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                Elements scripts = document.select("script");
                for (Element script : scripts) {
                    String scriptContent = script.html();
                    // Second pass over the scripts, for multi-item posts. Starting at
                    // edge_sidecar_to_children, each round reads one child's __typename,
                    // shortcode, display_url and, for videos, video_url, then moves findPointer
                    // past the furthest of them.
                    if (scriptContent.contains("profile_pic_url") && scriptContent.contains("owner")
                            && scriptContent.contains("edge_sidecar_to_children")) {
                        int childrenIndex = scriptContent.indexOf("edge_sidecar_to_children");
                        int findPointer = childrenIndex;
                        ArrayList<InstaPhoto> posts = new ArrayList<InstaPhoto>();

                        // The loop ends at the first missing field, and a child with only some
                        // fields found is dropped because add runs last. findPointer rises every
                        // round, since nextPointer is at least one past a shortcode found at or
                        // after it, so the walk always ends.
                        while (true) {
                            InstaPhoto post = new InstaPhoto();

                            // Find __typename
                            int typenamePointer = scriptContent.indexOf("__typename", findPointer);
                            if (typenamePointer < 0) {
                                break;
                            }

                            String mediaType = Constants.mediaTypeImage;
                            // For "__typename":"GraphVideo" the "ideo" starts 19 characters after
                            // __typename, inside the limit.
                            int videoIndex = scriptContent.indexOf("ideo", typenamePointer);
                            // A match of "ideo" (Video, GraphVideo, etc.) within 40 chars of
                            // __typename marks a video; no match at all (-1) does not.
                            if (videoIndex != -1 && videoIndex - typenamePointer <= 40) {
                                mediaType = Constants.mediaTypeVideo;
                            }
                            post.setType(mediaType);

                            // Find shortcode
                            int shortCodePointer = scriptContent.indexOf("shortcode", findPointer);
                            int colonPointer = scriptContent.indexOf(":", shortCodePointer);
                            // A missing shortcode ends the walk; indexOf(":", -1) would search
                            // from the start and never move findPointer on.
                            if (shortCodePointer < 0 || colonPointer < 0) {
                                break;
                            }
                            int shortCodeBeginPointer = scriptContent.indexOf("\"", colonPointer);
                            if (shortCodeBeginPointer < 0) {
                                break;
                            }
                            shortCodeBeginPointer += 1;
                            int shortCodeEndPointer = scriptContent.indexOf("\"", shortCodeBeginPointer);
                            if (shortCodeEndPointer < 0) {
                                break;
                            }
                            post.setPhotoId(scriptContent.substring(shortCodeBeginPointer, shortCodeEndPointer));

                            // The next round starts after the furthest field read in this one
                            int nextPointer = shortCodeEndPointer + 1;
                            if (findPointer >= nextPointer) {
                                nextPointer = findPointer;
                            }

                            // Find display_url
                            int displayUrlPointer = scriptContent.indexOf("display_url", findPointer);
                            int displayUrlColonPointer = scriptContent.indexOf(":", displayUrlPointer);
                            if (displayUrlPointer < 0 || displayUrlColonPointer < 0) {
                                break;
                            }
                            int displayUrlBeginPointer = scriptContent.indexOf("\"", displayUrlColonPointer);
                            if (displayUrlBeginPointer < 0) {
                                break;
                            }
                            displayUrlBeginPointer += 1;
                            int displayUrlEndPointer = scriptContent.indexOf("\"", displayUrlBeginPointer);
                            if (displayUrlEndPointer < 0) {
                                break;
                            }
                            post.setUrl(scriptContent.substring(displayUrlBeginPointer, displayUrlEndPointer));
                            if (nextPointer < displayUrlEndPointer + 1) {
                               nextPointer = displayUrlEndPointer + 1;
                            }

                            if (mediaType.equals(Constants.mediaTypeVideo)) {
                                // video_url is searched from findPointer, the round's starting
                                // point, like the other fields.
                                int videoUrlPointer = scriptContent.indexOf("video_url", findPointer);
                                int videoUrlColonPointer = scriptContent.indexOf(":", videoUrlPointer);
                                if (videoUrlPointer < 0 || videoUrlColonPointer < 0) {
                                    break;
                                }
                                int videoUrlBeginPointer = scriptContent.indexOf("\"", videoUrlColonPointer);
                                if (videoUrlBeginPointer < 0) {
                                    break;
                                }
                                videoUrlBeginPointer += 1;
                                // findPointer here holds the closing quote of video_url and is
                                // then set one past it; if nextPointer lies further on, that value
                                // is used instead.
                                findPointer = scriptContent.indexOf("\"", videoUrlBeginPointer);
                                if (findPointer < 0) {
                                    break;
                                }
                                post.setVideoUrl(scriptContent.substring(videoUrlBeginPointer, findPointer));
                                findPointer += 1;
                                if (nextPointer >= findPointer) {
                                    findPointer = nextPointer;
                                }
                            } else {
                                findPointer = nextPointer;
                            }
                            posts.add(post);
                        }
                        // posts is set for every matching script, even when empty, replacing any
                        // list set by an earlier script.
                        photo.setPosts(posts);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // The id comes from the post URL itself via SaveHelper; if that throws, photoId
                // stays unset.
                photo.setPhotoId(SaveHelper.extractPhotoId(url));
            } catch (Exception e) {
            }
            return photo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes into the document tree whose URI string SaveHelper.getSaveDirectory returns. An
     * existing file of the same name is deleted first, and a failed delete returns false before
     * any download. Any later exception, including a null tree, also returns false.
     */
    public static boolean downloadVideo(String url, String name, Context context) {
        try {
            DocumentFile root = DocumentFile.fromTreeUri(context, Uri.parse(SaveHelper.getSaveDirectory(context)));

            if (!(root.findFile(name) == null || root.findFile(name).delete())) {
                return false;
            }

            // The file is created before the connection opens, so a failed connection leaves an
            // empty file behind.
            DocumentFile newFile = root.createFile("video/mp4", name);
            OutputStream outputStream = context.getContentResolver().openOutputStream(newFile.getUri());

            URL downloadUrl = new URL(url);
            long startTime = System.currentTimeMillis();

            // Open a connection to that URL.
            URLConnection ucon = downloadUrl.openConnection();

            // Define InputStreams to read from the URLConnection.
            ucon.setReadTimeout(10000);
            // Connecting may take 30 s and each read may block for at most 10 s, so a stalled
            // transfer fails instead of hanging.
            ucon.setConnectTimeout(30000);

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 1024*5);

            try {
                // Read bytes to the buffer until there is nothing more to read (-1).
                int current = 0;
                byte[] buffer = new byte[1024*5];
                while ((current = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, current);
                }

                outputStream.flush();
            } finally {
                // Both streams are closed however the copy ends; on an exception mid-copy a
                // partial file remains.
                outputStream.close();
                bis.close();
            }

            // The scan request asks the media scanner to index the new file so that galleries list
            // it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(newFile.getUri());
            ThumbnailUtils.createVideoThumbnail(newFile.getUri().getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            context.sendBroadcast(scanIntent);
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Plain-file version. The folder comes from PreferenceStore, or from /QuickSave/ under
     * external storage when that value is empty. An existing file with the same name is truncated
     * and overwritten. If mkdirs fails, opening the output stream throws and the method returns
     * false.
     */
    public static boolean downloadToStorage(String url, String name, Context context) {
        try {
            String instaFolderPath = PreferenceStore.getSaveDirectory(context);
            if (TextUtils.isEmpty(instaFolderPath)) {
                instaFolderPath = Environment.getExternalStorageDirectory().toString() + Constants.appFolderPath;
            }

            File instaFolder = new File(instaFolderPath);
            if (!instaFolder.isDirectory()) {
                instaFolder.mkdirs();
            }

            File newFile = new File(instaFolderPath, name);

            URL downloadUrl = new URL(url);
            long startTime = System.currentTimeMillis();

            // Open a connection to that URL.
            URLConnection ucon = downloadUrl.openConnection();

            // Define InputStreams to read from the URLConnection.
            ucon.setReadTimeout(10000);
            ucon.setConnectTimeout(30000);

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 1024*5);
            // The output file is opened only after the input stream, so a failed connection
            // creates no file here.
            FileOutputStream outputStream = new FileOutputStream(newFile);

            try {
                // Read bytes to the buffer until there is nothing more to read (-1).
                int current = 0;
                byte[] buffer = new byte[1024*5];
                while ((current = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, current);
                }

                outputStream.flush();
            } finally {
                outputStream.close();
                bis.close();
            }

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(newFile.getPath())));
            context.sendBroadcast(scanIntent);
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Treats the SaveHelper directory value as a plain path. On any exception, and only when
     * SaveHelper.isLollipop() holds, the whole download is retried through downloadVideo, which
     * parses the same value as a document tree URI and fetches the URL again; its result is
     * returned.
     */
    public static boolean downloadWithFallback(String url, String name, Context context) {
        try {
            File filepath = new File(SaveHelper.getSaveDirectory(context));
            if (!filepath.isDirectory()) {
                filepath.mkdirs();
            }

            File newFile = new File(SaveHelper.getSaveDirectory(context), name);

            URL downloadUrl = new URL(url);
            long startTime = System.currentTimeMillis();

            // Open a connection to that URL.
            URLConnection ucon = downloadUrl.openConnection();

            // Define InputStreams to read from the URLConnection.
            ucon.setReadTimeout(10000);
            ucon.setConnectTimeout(30000);

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 1024*5);
            FileOutputStream outputStream = new FileOutputStream(newFile);

            try {
                // Read bytes to the buffer until there is nothing more to read (-1).
                int current = 0;
                byte[] buffer = new byte[1024*5];
                while ((current = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, current);
                }

                outputStream.flush();
            } finally {
                outputStream.close();
                bis.close();
            }

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(newFile.getPath())));
            ThumbnailUtils.createVideoThumbnail(newFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            context.sendBroadcast(scanIntent);
        } catch(Exception e) {
            if (SaveHelper.isLollipop()) {
                return MediaFetcher.downloadVideo(url, name, context);
            }
            return false;
        }
        return true;
    }

}
