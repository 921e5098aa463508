/*
 * Read-only Gson model of one notice in the settings answer. It has no setters, so Gson fills the
 * fields, and any field missing from the JSON stays null.
 */
package mo.gov.smart.common.setting.model;

/**
 * A notice of the app's settings sync (a weather warning and the like): its text, when it was issued, and the page
 * that tells more (may be empty).
 */
public class NoticeInfo {

    private String summary;
    private String dateStr;
    private String url;

    public String getSummary() {
        return summary;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getUrl() {
        return url;
    }
}
