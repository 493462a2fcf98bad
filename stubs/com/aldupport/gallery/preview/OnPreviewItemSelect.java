/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery.preview;

public interface OnPreviewItemSelect {
    void OnItemSelected(int position);
}
