package me.zenrator.sdk.android.renderer;

/**
 * Interface that defines a Zenrator Renderer.
 */
public interface Renderer extends Renderable {

}
