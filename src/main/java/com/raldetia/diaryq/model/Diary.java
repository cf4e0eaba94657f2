/*
 * Holds one diary entry as a Serializable bean that Firestore maps to a document: public fields
 * and getter/setter pairs become stored properties, and members marked @Exclude stay out of the
 * document. Title and content go through CryptoUtil.decrypt only when set through their setters,
 * so values read from a document arrive decrypted, while the five-argument constructor stores them
 * exactly as given.
 */
package com.raldetia.diaryq.model;

import app.util.CryptoUtil;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;

/**
 * POJO Model Object for diaries.
 */
public class Diary implements Serializable {

    @Exclude
    public static final String COLLECTION = "diaries";

    @Exclude
    private static final long serialVersionUID = 4780280775913045024L;

    @Exclude
    public String id;

    public String title;

    public String content;

    public long timestamp;

    public long lastUpdatedTime;

    public boolean hasImage;

    /**
     * Also kept out of the mapped properties, so the document carries only the hasImage flag, not
     * the path itself.
     */
    @Exclude
    public String imagePath;

    public Diary() {
    }

    public Diary(String title, String content, long timestamp,
                 long lastUpdatedTime, boolean hasImage) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.lastUpdatedTime = lastUpdatedTime;
        this.hasImage = hasImage;
    }

    /**
     * Builds the storage path from both ids, e.g. userId "u1" and id "d7" give "users/u1/d7"; a
     * null argument shows up as the text null.
     */
    @Exclude
    public static String getImagePath(String userId, String id) {
        return String.format("users/%s/%s", userId, id);
    }

    public String getContent() {
        return this.content;
    }

    public long getLastUpdatedTime() {
        return this.lastUpdatedTime;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The is-prefix on a boolean getter maps to the property name hasImage, which matches the
     * field.
     */
    public boolean isHasImage() {
        return this.hasImage;
    }

    public void setContent(String content) {
        // The content is stored encrypted, so it is decrypted on the way in.
        this.content = CryptoUtil.decrypt(content);
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        // The title is decrypted the same way as the content.
        this.title = CryptoUtil.decrypt(title);
    }
}
