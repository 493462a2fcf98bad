/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.gallery;

public interface OnGalleryImageClick {
    void onImageClick(int position, String path);

    void onImageLongClick(int position, String path);
}
