/*
 * Marks which choice dialog is open, so the shared item-click handler knows which setting to
 * change.
 */
package unnamed;

enum SettingType {
    FONT_SIZE_SETTING,
    IMAGE_LOAD_SETTING
}
