/*
 * Kinds of app entry: a React app, a web page, or a folder.
 */
package mo.gov.smart.common.appdata.domain;

public enum AppType {
    REACT,
    WEB,
    FOLDER;
}
