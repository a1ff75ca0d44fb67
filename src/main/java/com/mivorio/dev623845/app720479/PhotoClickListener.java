/*
 * Receives the list position of a tapped photo.
 */
package com.mivorio.dev623845.app720479;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
