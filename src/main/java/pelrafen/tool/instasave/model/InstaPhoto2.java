/*
 * Flat media record for Gson. The SerializedName annotations tie JSON keys such as id,
 * user_fullname and image_url to the fields, while caption and type have no annotation and match
 * keys of their own field name under Gson's default naming. Unlike InstaPhoto it has no album id
 * or nested list.
 */
package pelrafen.tool.instasave.model;

import com.google.gson.annotations.SerializedName;

import pelrafen.tool.instasave.download.Constants;

public class InstaPhoto2 {
    @SerializedName("id")String photoId;

    @SerializedName("user_fullname")String authorName;
    String caption;
    @SerializedName("image_url")String url;
    @SerializedName("video_url")String videoUrl;
    @SerializedName("user_profile_picture")String profilePhoto;

    /**
     * The implicit no-argument constructor lets Gson run this initializer, so type stays the image
     * constant unless the JSON has a type key or setType is called.
     */
    String type = Constants.mediaTypeImage;

    public String getAuthorName() {
        return authorName;
    }

    public String getCaption() {
        return caption;
    }

    public String getPhotoId() {
        return photoId;
    }


    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }


    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }


    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
