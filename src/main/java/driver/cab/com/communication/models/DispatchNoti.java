/*
 * Holds one news item's id, title, message and creation time as strings. SerializedName maps the
 * JSON key "_id" onto the field id, and the other fields take their own names as keys. created
 * stays an unparsed string.
 */
package driver.cab.com.communication.models;

import com.google.gson.annotations.SerializedName;

/**
 * One news feed item of "completeNewsFeed" / "newFeedItem".
 */
public class DispatchNoti {
    @SerializedName("_id")
    private String id;
    private String title;
    private String message;
    private String created;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
