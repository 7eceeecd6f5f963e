package me.zenrator.sdk.android.renderer;

/**
 * Renderable - Interface that defines a renderable object.
 */
public interface Renderable {
}
