/*
 * Streams JSON of the form {"list": [ {...}, ... ]} into InstaPhoto objects with Gson's
 * JsonReader. parsePhotos wraps the stream as UTF-8, readPhotoList walks the top object, and
 * readPhoto fills one photo per array element.
 */
package pelrafen.tool.instasave.download;

import com.google.gson.stream.JsonReader;

import pelrafen.tool.instasave.model.InstaPhoto;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PhotoJsonParser {

    /**
     * Known keys are read as strings. JsonReader returns numbers as their text but throws on a
     * null, object or array value, which aborts the whole list. Unknown keys are skipped along
     * with their values, and a repeated key overwrites the earlier one.
     */
    public static InstaPhoto readPhoto(JsonReader reader) throws IOException {
        InstaPhoto photo = new InstaPhoto();
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            if (field.equals("url")) {
                photo.setUrl(reader.nextString());
            } else if (field.equals("caption")) {
                photo.setCaption(reader.nextString());
            } else if (field.equals("authorName")) {
                photo.setAuthorName(reader.nextString());
            } else if (field.equals("photoId")) {
                photo.setPhotoId(reader.nextString());
            } else if (field.equals("type")) {
                photo.setType(reader.nextString());
            } else if (field.equals("videoUrl")) {
                photo.setVideoUrl(reader.nextString());
            } else if (field.equals("profilePhoto")) {
                photo.setProfilePhoto(reader.nextString());
            } else if (field.equals("albumId")) {
                photo.setAlbumId(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return photo;
    }

    public static List<InstaPhoto> parsePhotos(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        // The finally closes the reader, and with it the passed-in stream, even when parsing
        // throws.
        try {
            return readPhotoList(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * A top object without "list" yields an empty list. Other keys are skipped, and a repeated
     * "list" appends its items.
     */
    public static List<InstaPhoto> readPhotoList(JsonReader reader) throws IOException {
        List<InstaPhoto> photoList = new ArrayList<InstaPhoto>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("list")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    photoList.add(readPhoto(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return photoList;
    }

}
