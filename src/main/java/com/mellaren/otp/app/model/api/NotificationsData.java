/*
 * Gson model of a notification list with its count. Each entry has its own id and read flag and
 * wraps a notification holding an id, a show flag, publish and sent times, and per-language
 * contents.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;
import com.mellaren.otp.app.model.api.base.BaseLanguageItem;

import java.io.Serializable;
import java.util.List;

public class NotificationsData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<NotificationItem> data;

    /**
     * The entry id and the nested notification id are separate values.
     */
    public class NotificationItem implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("notification")
        public Notification notification;
        @SerializedName("read")
        public boolean read;
    }

    public class Notification implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("notificationContents")
        public List<NotificationLanguageItem> notificationContents;
        /**
         * Both times stay as the raw JSON strings; nothing here parses them.
         */
        @SerializedName("publishDate")
        public String publishDate;
        @SerializedName("sentAt")
        public String sentAt;
        @SerializedName("show")
        public boolean show;
    }

    /**
     * Adds a title and content to the fields inherited from BaseLanguageItem.
     */
    public class NotificationLanguageItem extends BaseLanguageItem implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("title")
        public String title;
    }
}
