/*
 * Four states an image can be in, from Detected to Removed.
 */
package valsara.model.data;

public enum ImageState {
    Detected, Analyzed, Matched, Removed;

    private ImageState() {
    }
}
