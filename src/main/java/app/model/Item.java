/*
 * Read-only contract for an entry that supplies a title and an icon.
 */
package app.model;

public interface Item {
    String getTitle();
    Icon getIcon();
}
