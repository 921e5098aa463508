/*
 * Gson model of an agreement answer. content and modified come from the JSON, while cached is set
 * only by code.
 */
package mo.gov.smart.common.setting.model;

/**
 * The terms of use or the privacy text as the agreement server gives it: its content (text, may hold HTML) and when
 * it was last modified; cached when it comes from the copy kept on the device.
 */
public class AgreementInfo {

    private String content;
    private String modified;
    /**
     * transient keeps Gson from writing or reading this field. A stored copy therefore never
     * carries the flag, and AgreementRepository sets it after parsing.
     */
    private transient boolean cached;

    public String getContent() {
        return content;
    }

    public String getModified() {
        return modified;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
