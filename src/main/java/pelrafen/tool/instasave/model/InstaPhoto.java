/*
 * Holds one media item's id, URLs, author details, caption, album id and type as mutable fields
 * behind plain getters and setters. It can also carry a list of further instances of itself
 * through setPosts.
 */
package pelrafen.tool.instasave.model;

import pelrafen.tool.instasave.download.Constants;

import java.util.ArrayList;

public class InstaPhoto {
    String photoId;
    String url;
    String videoUrl;
    String authorName;
    String profilePhoto;
    /**
     * Starts as an empty string, so getCaption returns "" rather than null until setCaption is
     * called.
     */
    String caption = "";
    String albumId;

    /**
     * Starts at the image constant, and only setType changes it.
     */
    String type = Constants.mediaTypeImage;

    /**
     * Null until setPosts is called; getPosts hands back that same list object, so a caller's
     * edits to it show up here.
     */
    ArrayList<InstaPhoto> posts;

    public String getAlbumId() {
        return albumId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCaption() {
        return caption;
    }

    public String getPhotoId() {
        return photoId;
    }

    public ArrayList<InstaPhoto> getPosts() {
        return posts;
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

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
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

    public void setPosts(ArrayList<InstaPhoto> posts) {
        this.posts = posts;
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
