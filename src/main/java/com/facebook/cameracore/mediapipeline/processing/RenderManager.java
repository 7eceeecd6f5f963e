/*
 * Renders one input texture into registered output surfaces with GL. Outputs are registered with
 * no EGL surface and get one in onOutputSurfaceCreated; the first valid one while idle initializes
 * the EGL factory, the default input texture, the input attachment and the frame scheduler, and
 * moves the state to READY. On each frame, renderFrame latches queued SurfaceTexture buffers and
 * refreshes the texture matrix, then renderAll draws the immediate groups and, under a time
 * budget, the delayed groups. Per-output matrices and quad coordinates are cached until a change
 * of input, rotation, mirroring or size clears them. release keeps registrations for resume, while
 * shutdown disposes them.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.facebook.cameracore.camera3.CameraParamUtils;
import com.facebook.cameracore.camera3.CaptureStage;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.gl.EglSurface;
import com.facebook.gl.EglSurfaceFactory;
import com.facebook.gl.FramebufferHandle;
import com.facebook.gl.GlTrace;
import com.facebook.gl.Texture;
import com.facebook.gl.TextureBuilder;
import com.facebook.videocodec.effects.core.effect.Effect;
import com.facebook.videocodec.effects.api.model.EffectListener;
import com.facebook.videocodec.effects.api.renderer.EffectRenderer;
import com.facebook.videocodec.effects.common.EffectSource;
import com.facebook.videocodec.effects.common.MatrixUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(15)
final class RenderManager {
    /**
     * Installed on every SurfaceTexture made by initSurfaceTexture, so it hears when the producer
     * queues a new frame.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameListener;
    private final InputConfig surfaceConfig;
    private final FrameCallback frameCallback;
    /**
     * Exists only while the input texture targets GL_TEXTURE_EXTERNAL_OES; it is null for other
     * textures and after release.
     */
    private SurfaceTexture inputSurfaceTexture;
    /**
     * IDLE until the first valid output surface arrives, READY after completeInitialization,
     * STOPPED after release; resume turns STOPPED back into IDLE.
     */
    private int state;
    private int rotation;
    /**
     * Set by queueRotation only when it differs from rotation, then copied over by applyRotation.
     */
    private int pendingRotation;
    private FrameInput input;

    private EffectRenderer effectRenderer;
    private final EffectsPipeline pipeline;
    private Texture inputTexture;
    /**
     * These are 4x4 column-major matrices in android.opengl.Matrix layout, 16 floats each;
     * textureMatrix is refilled from the input on every frame.
     */
    private final float[] textureMatrix = new float[16];
    /**
     * Undoes the input's rotation and is handed to the pipeline for tracked rendering.
     */
    private final float[] rotationMatrix = new float[16];
    private final float[] transformMatrix = new float[16];
    /**
     * Last flipX seen by computeOutputMatrix; a change clears transformCache because the cached
     * matrices depend on it.
     */
    private boolean mirrored = false;
    /**
     * While true, renderGroup draws nothing, so frames between queueRotation and applyRotation are
     * skipped.
     */
    private boolean rotationDirty = false;

    private final ParametersProvider captureSession;

    private String tag;

    /**
     * Per-output results of computeOutputMatrix and computeTexCoords; entries are rebuilt lazily
     * on the next draw after any clear.
     */
    private final Map<SurfaceProvider, float[]> transformCache;
    private final Map<SurfaceProvider, float[]> textureCoordCache;
    private final EglContext eglContext;
    private final EglSurfaceFactory surfaceFactory;
    private final Framebuffer framebuffer;
    private final RenderEventPool renderEventPool;
    /**
     * Every registered provider is a key. Its value is null until its Surface is created, and
     * again after the surface is destroyed or released; renderGroup skips null values.
     */
    private final InsertionOrderedMap<SurfaceProvider, EglSurface> outputSurfaces =
            new InsertionOrderedMap<>();
    /**
     * The group that addOutputs and removeOutputs edit. It sits in immediateGroups from
     * construction, so its outputs render on every renderAll.
     */
    private final EffectSet currentGroup;
    private final List<EffectSet> immediateGroups;
    /**
     * Groups with a timestamp, rendered after the immediate ones and rotated so that skipped
     * groups come first next time.
     */
    private final List<EffectSet> delayedGroups;
    private final EffectChain outputTargets;

    /**
     * Frames counted by renderFrame but not yet latched; updateSurfaceTexture consumes them with
     * one updateTexImage call each.
     */
    private int pendingTextureUpdates;
    /**
     * Consecutive exceptions in renderGroup. Any successfully drawn output resets it, and the
     * tenth failure in a row is rethrown.
     */
    private int errorCount;
    private boolean outputEnabled;
    private EffectController frameScheduler;

    public RenderManager(
            EffectsPipeline pipeline,
            EglSurfaceFactory eglSurfaceFactory,
            Framebuffer framebuffer,
            EffectRenderer effectRenderer,
            String tag,
            EglContext context,
            SurfaceTexture.OnFrameAvailableListener frameListener,
            InputConfig config,
            FrameCallback frameCallback,
            List<Effect> effects) {
        this.pipeline = pipeline;
        this.eglContext = context;
        this.frameListener = frameListener;
        this.surfaceConfig = config;
        this.frameCallback = frameCallback;
        this.surfaceFactory = eglSurfaceFactory;
        this.framebuffer = framebuffer;
        this.effectRenderer = effectRenderer;
        // Starts without an effect context and in non-external mode; renderGroup reconfigures it
        // for each output before drawing.
        this.effectRenderer.configure(false, null);
        this.renderEventPool = new RenderEventPool();
        this.state = RenderState.IDLE;
        this.rotation = 0;
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        this.captureSession = null;

        this.tag = tag;

        this.transformCache = new HashMap<>();
        this.textureCoordCache = new HashMap<>();
        this.pendingTextureUpdates = 0;
        this.errorCount = 0;

        this.frameScheduler = new EffectSlot();
        this.currentGroup = new EffectSet();
        this.immediateGroups = new LinkedList<>();
        this.immediateGroups.add(currentGroup);
        this.delayedGroups = new LinkedList<>();
        this.outputTargets = new EffectChain(effects);
    }

    private boolean isReady() {
        return state == RenderState.READY;
    }

    public final Set<SurfaceProvider> getOutputSurfaces() {
        return outputSurfaces.keySet();
    }

    public final FrameInput getInput() {
        return input;
    }

    public final EffectController getFrameScheduler() {
        return this.frameScheduler;
    }

    public final RenderEvent obtainRenderEvent() {
        return this.renderEventPool.obtain();
    }

    /**
     * Counts the signalled frame and latches pending frames when a SurfaceTexture exists, then
     * refreshes textureMatrix from the input. With no input nothing happens, not even the
     * scheduler run. isImageOnly only reaches outputTargets, and only while output is enabled.
     */
    protected final void renderFrame(boolean isImageOnly) {
        if (input != null) {
            pendingTextureUpdates++;
            updateSurfaceTexture();
            this.input.updateTransformMatrix(textureMatrix);
            if (outputEnabled) {
                this.outputTargets.processFrames(this.inputTexture, this.textureMatrix, isImageOnly);
            }
            frameScheduler.run();
        }
    }

    /**
     * The old input and its SurfaceTexture go first. initInput attaches the new input only when
     * READY; otherwise completeInitialization does it later.
     */
    protected final void setInput(FrameInput input) {
        this.releaseInput();
        this.input = input;
        this.initInput();
    }

    /**
     * Only providers that are still registered are disposed, and currentGroup is edited
     * afterwards.
     */
    protected final void removeOutputs(List<SurfaceProvider> videoOutputs) {
        this.releaseOutputs(videoOutputs);
        this.currentGroup.removeEffects(videoOutputs);
    }

    /**
     * Registration throws IllegalArgumentException for a null or already registered provider, and
     * it runs before currentGroup is changed.
     */
    protected final void addOutputs(List<SurfaceProvider> videoOutputs) {
        this.registerOutputs(videoOutputs);
        this.currentGroup.addEffects(videoOutputs);
    }

    /**
     * hasTimestamp picks the list. removeRenderGroup uses the same test, so a group must keep the
     * same answer until it is removed.
     */
    protected final void addRenderGroup(EffectSet newGroup) {
        this.registerOutputs(newGroup.getEffects());
        this.pipeline.addTracking(newGroup.getTrackingData());
        if (newGroup.hasTimestamp()) {
            this.delayedGroups.add(newGroup);
        } else {
            this.immediateGroups.add(newGroup);
        }
    }

    protected final void removeRenderGroup(EffectSet oldGroup) {
        boolean removedSuccessfully;
        if (oldGroup.hasTimestamp()) {
            removedSuccessfully = this.delayedGroups.remove(oldGroup);
        } else {
            removedSuccessfully = this.immediateGroups.remove(oldGroup);
        }

        // An unknown group is a no-op, so its outputs and tracking are not released twice.
        if (removedSuccessfully) {
            this.releaseOutputs(oldGroup.getEffects());
            this.pipeline.removeTracking(oldGroup.getTrackingData());
        }
    }

    /**
     * Events not marked renderer-only also push the pipeline's capture effects before the
     * listeners run. Listeners are called on this thread, and the RenderEvent is then cleared and
     * pooled, so none may keep a reference to it.
     */
    protected final void dispatchEvent(RenderEvent event) {
        if (!event.event.getType().isRendererOnly()) {
            CaptureStage stage = CaptureStage.PRECAPTURE;
            this.stopCapture();
            CameraParamUtils.applyEffects(captureSession, pipeline.getCaptureEffects());
        }

        for (EffectListener listener : event.listeners){
            listener.onEvent(event.event);
        }
        this.renderEventPool.recycle(event);
    }

    /**
     * Late callbacks after release, invalid surfaces and unregistered providers are ignored.
     */
    protected final void onOutputSurfaceCreated(SurfaceProvider provider, Surface surface) {
        if (state == RenderState.STOPPED
                || !surface.isValid()
                || !this.outputSurfaces.containsKey(provider)) {
            return;
        }

        boolean wasReady = isReady();
        // The EGL surface factory must be initialized before the first createSurface call.
        if (!wasReady) {
            this.prepareSurface();
        }

        EglSurface eglSurface = this.surfaceFactory.createSurface(surface);
        // Made current before updateSurfaceTexture, since updateTexImage needs the GL context that
        // owns the texture to be current.
        eglSurface.makeCurrent();
        // put on an existing key only replaces the value, so the provider keeps its place in the
        // key list.
        this.outputSurfaces.put(provider, eglSurface);
        this.updateSurfaceTexture();
        if (!wasReady) {
            this.completeInitialization();
        }
        GlTrace.checkError("RenderManager::handleOutputSurfaceCreated");
    }

    /**
     * Keeps the provider registered with a null surface, so a later onOutputSurfaceCreated can
     * give it a new one.
     */
    protected final void onOutputSurfaceDestroyed(SurfaceProvider provider) {
        if (this.outputSurfaces.get(provider) != null) {
            this.outputSurfaces.get(provider).release();
            this.outputSurfaces.put(provider, null);
        }
    }

    /**
     * Forces both per-output caches to be rebuilt on the next draw, since both depend on the
     * provider's width and height.
     */
    protected final void clearOutputCaches(SurfaceProvider provider) {
        this.transformCache.remove(provider);
        this.textureCoordCache.remove(provider);
    }

    /**
     * The old scheduler is cleared before it is replaced. The new one is staged now only when
     * READY; otherwise completeInitialization stages it.
     */
    protected final void setFrameScheduler(EffectController frameScheduler) {
       this.frameScheduler.clear();
       this.frameScheduler = frameScheduler;
       if (this.isReady()) {
           this.frameScheduler.setStage(this.frameCallback);
       }
    }

    /**
     * Requires a non-null input; passing the same texture only refreshes the matrix.
     */
    protected final void updateInputTexture(Texture texture) {
        if (texture != this.inputTexture) {
            this.replaceInputTexture(texture);
        }
        this.input.updateTransformMatrix(this.textureMatrix);
    }

    protected final void renderAll() {
        // Pausing still happens when not ready. With VsyncFrameScheduler, pause posts the next
        // vsync callback, so frames keep arriving.
        if (!isReady()) {
            this.frameScheduler.pause();
            return;
        }

        long startTime;
        if (this.captureSession != null) {
            System.nanoTime();
        }

        // The start time is taken before the immediate groups, so their drawing time counts
        // against each delayed group's budget, which is compared in milliseconds with
        // getTimestamp.
        startTime = System.currentTimeMillis();

        for(int i = 0; i < this.immediateGroups.size(); i++) {
            this.renderGroup(this.immediateGroups.get(i));
        }

        // delayed groups after the first are only rendered while their time budget lasts
        int yieldIndex = 0;
        EffectSet group;
        // A drawn group moves to the tail while yieldIndex stays, so the next group slides into
        // that slot; a skipped group advances yieldIndex. Each of the size iterations sees a
        // different group. Example [A,B,C] with B over budget: A is drawn, giving [B,C,A]; B is
        // skipped and yieldIndex becomes 1; C is drawn, giving [B,A,C]. B then comes first and is
        // drawn on the next call.
        for (int i = 0; i < this.delayedGroups.size(); i++) {
            group = this.delayedGroups.get(yieldIndex);
            if (i == 0 || System.currentTimeMillis() - startTime < group.getTimestamp()) {
                this.renderGroup(group);
                //reinsert this group we processed at the end
                this.delayedGroups.remove(yieldIndex);
                this. delayedGroups.add(group);
            } else {
                yieldIndex += 1;
            }
        }

        if (this.captureSession != null) {
            System.nanoTime();
        }

        this.frameScheduler.pause();
    }

    /**
     * STOPPED is set first so later surface callbacks are ignored. GL resources are freed only if
     * the manager was READY. Providers are disconnected and their EGL surfaces released, but they
     * stay registered so resume can reattach them. The input is stopped, not released.
     */
    protected final void release() {
        boolean wasInit = this.isReady();
        this.state = RenderState.STOPPED;
        this.frameScheduler.clear();
        if (wasInit) {
            CaptureStage stage = CaptureStage.PRECAPTURE;
            this.stopCapture();

            if (this.input != null) {
                this.input.stop();
            }

            if (this.inputSurfaceTexture != null) {
                this.inputSurfaceTexture.release();
                this.inputSurfaceTexture = null;
            }

            if (this.inputTexture != null) {
                this.inputTexture.delete();
                this.inputTexture = null;
            }

            this.releaseFramebuffer();

            for(SurfaceProvider surfaceProvider: this.outputSurfaces.keySet()) {
                this.stopOutput(surfaceProvider);
            }

            this.outputTargets.release();
            this.surfaceFactory.release();
        }
    }

    /**
     * Each provider is reattached to the EGL context; the next valid surface callback then reruns
     * initialization from IDLE.
     */
    protected final void resume() {
        if (this.state == RenderState.STOPPED) {
            this.state = RenderState.IDLE;
            for(SurfaceProvider provider: this.outputSurfaces.keySet()) {
                provider.attach(this.eglContext);
            }
        }
    }

    /**
     * Unlike release, this runs regardless of state and unregisters every output.
     */
    protected final void shutdown() {
        this.releaseInput();
        //deleting the map on the fly is safe
        for (Iterator<SurfaceProvider> i = this.outputSurfaces.iterator(); i.hasNext(); i.remove()) {
            // disposeOutput runs before the update clause's i.remove because releaseSurface needs
            // the entry. Its put of null replaces a value without changing the key set's
            // structure, so the HashMap iterator stays valid.
            this.disposeOutput(i.next());
        }
        this.outputTargets.release();
        this.surfaceFactory.release();
        this.releaseFramebuffer();
        if (this.inputTexture != null) {
            this.inputTexture.delete();
            this.inputTexture = null;
        }
        CaptureStage stage = CaptureStage.PRECAPTURE;
        this.stopCapture();
    }

    /**
     * The old tracking leaves the pipeline before the new list joins it; the same list then goes
     * to currentGroup and outputTargets.
     */
    protected final void updateEffects(List<TrackingEntry> eventStream) {
        pipeline.removeTracking(currentGroup.getTrackingData());
        pipeline.addTracking(eventStream);
        currentGroup.setTrackingData(eventStream);
        outputTargets.setTrackingData(eventStream);
        CameraParamUtils.applyEffects(captureSession, pipeline.getCaptureEffects());
    }

    /**
     * Queues and applies at once; queueRotation alone leaves drawing paused until applyRotation.
     */
    protected final void setRotation(int rotation) {
        this.queueRotation(rotation);
        this.applyRotation();
    }

    protected final void queueRotation(int rotation) {
        // An unchanged rotation leaves rotationDirty as it is.
        if (this.rotation != rotation) {
            this.pendingRotation = rotation;
            this.rotationDirty = true;
        }
    }

    protected final void applyRotation() {
        // The rotation matrix is built from input.getRotation(), not from this field.
        this.rotation = this.pendingRotation;
        this.rotationDirty = false;
        this.updateRotationMatrix();
    }

    /**
     * Only the transform matrices are dropped; texture coordinates stay cached.
     */
    protected final void refreshCaches() {
        this.transformCache.clear();
        this.updateViewport();
    }

    protected final void setOutputEnabled(boolean outputEnabled) {
        boolean oldEnabled = this.outputEnabled;
        this.outputEnabled = outputEnabled;
        // While not READY only the flag changes, and completeInitialization initializes
        // outputTargets if output is still enabled then. Setting the same value again does
        // nothing.
        if (isReady()) {
            if (outputEnabled && !oldEnabled) {
                outputTargets.initialize(pipeline.getEffectContext(), this.surfaceFactory);
            } else if (!outputEnabled && oldEnabled) {
                outputTargets.release();
            }
        }
    }

    private void updateRotationMatrix() {
        if (this.input != null) {
            int inputRotation = this.input.getRotation();
            Matrix.setIdentityM(this.rotationMatrix, 0);
            // (360 - r) % 360 inverts the angle within 0..359: 90 gives 270, and 0 gives 0 rather
            // than 360.
            MatrixUtils.rotate(this.rotationMatrix, (360 - inputRotation) % 360);
            // Output matrices embed the input rotation when mirrored, so they are rebuilt.
            this.transformCache.clear();
            this.resetOutputs();
        }
    }

    private void resetOutputs() {
        for(SurfaceProvider video: this.outputSurfaces.keySet()) {
        }
    }

    private void replaceInputTexture(Texture texture) {
        // Deleting the old texture also ends its SurfaceTexture and any frames still counted for
        // it, hence the reset to 0.
        if (this.inputTexture != texture) {
            if (this.inputTexture != null) {
                this.inputTexture.delete();
            }
            if (this.inputSurfaceTexture != null) {
                this.inputSurfaceTexture.release();
                this.inputSurfaceTexture = null;
            }
            pendingTextureUpdates = 0;

            this.inputTexture = texture;
            //external textures are fed through a SurfaceTexture
            if (this.inputTexture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                this.initSurfaceTexture();
            }

            // Rechecks the framebuffer size against the input now that the texture has changed.
            this.updateViewport();
        }
    }

    /**
     * Draws every ready output of a group that has a live EGL surface. Nothing is drawn without
     * effects or input, while rotationDirty is set, or before updateViewport has initialized the
     * framebuffer. A tracked group runs pipeline.processFrame once, on its first drawable output,
     * and reuses that framebuffer for the rest. An exception abandons the group's remaining
     * outputs.
     */
    private void renderGroup(EffectSet renderGroup) {

        if (this.textureMatrix != null && renderGroup.hasEffects() && this.input != null && !this.rotationDirty && this.framebuffer.isInitialized()) {

            FramebufferHandle fbo = null;

            try {
                List<SurfaceProvider> effects = renderGroup.getEffects();

                for (int i = 0; i < effects.size(); i++) {
                    SurfaceProvider effect = effects.get(i);
                    EglSurface surface = this.outputSurfaces.get(effect);
                    if (surface == null || !effect.isReady()) {
                        continue;
                    }

                    surface.makeCurrent();
                    // Opaque black clear, so areas outside a shrunk FILL quad stay black.
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    boolean hasTracking = renderGroup.hasTracking();
                    if (hasTracking) {
                        //see if we already cached it
                        if (fbo == null) {
                            fbo = this.pipeline.processFrame(
                                    this.input.getFrameData(),
                                    inputTexture,
                                    this.framebuffer,
                                    this.textureMatrix,
                                    this.rotationMatrix,
                                    this.transformMatrix,
                                    renderGroup.getTrackingData()
                            );

                            //if this failed, skip rendering this group
                            if (fbo == null) {
                                break;
                            }
                        }

                        // A tracked output reads the pipeline's framebuffer texture with the
                        // external flag off.
                        this.effectRenderer.setInputTexture(fbo.texture);
                        this.effectRenderer.configure(false, this.pipeline.getEffectContext());
                    } else {
                        //external textures need the external sampler
                        if (inputTexture.target != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                            this.effectRenderer.setInputTexture(inputTexture);
                            this.effectRenderer.configure(false, this.pipeline.getEffectContext());
                        } else {
                            this.effectRenderer.setInputTexture(inputTexture);
                            this.effectRenderer.configure(true, this.pipeline.getEffectContext());
                        }
                    }

                    GLES20.glViewport(0, 0, effect.getWidth(), effect.getHeight());
                    // Quad corners come from computeTexCoords, shrunk for the FILL scale type.
                    this.effectRenderer.setVertexPositions(this.computeTexCoords(effect));

                    EffectSource source = EffectSource.DEFAULT;
                    int outputFlags = 0;
                    if (effect instanceof EffectProvider) {
                        source = ((EffectProvider) effect).getEffectSource();
                        //effect providers are flipped horizontally
                        outputFlags = 1;
                    }
                    this.effectRenderer.setEffectSource(source);

                    // Tracked groups pass no texture matrix and flipX false. Untracked groups
                    // sample the raw input with textureMatrix and flipX true, which makes
                    // computeOutputMatrix undo the input rotation.
                    this.effectRenderer.render(
                            null,
                            hasTracking ? null : this.textureMatrix,
                            this.computeOutputMatrix(effect, outputFlags, !hasTracking),
                            null,
                            0L);

                    effect.onFrameRendered();

                    surface.swapBuffers();
                    this.effectRenderer.setEffectSource(EffectSource.DEFAULT);
                    //a clean pass resets the error count
                    this.errorCount = 0;
                    GlTrace.checkError("RenderManager::renderTextureToOutputs");
                }

            } catch (Exception e) {
                this.errorCount += 1;
                if (this.errorCount >= 10) {
                    // Throwables.propagate rethrows unchecked exceptions as they are and wraps
                    // checked ones in a RuntimeException.
                    throw Throwables.propagate(e);
                }
            } finally {
                if (fbo != null) {
                    // Returned on success, failure or break, so each group borrows at most one
                    // framebuffer handle.
                    this.framebuffer.recycle(fbo);
                }
            }
        }
    }

    private void updateSurfaceTexture() {
        if (this.inputSurfaceTexture != null) {
            // One updateTexImage call per counted frame. The count is reset here only when a
            // SurfaceTexture exists; otherwise replaceInputTexture resets it.
            for (int i = 0; i < pendingTextureUpdates; i++) {
                inputSurfaceTexture.updateTexImage();
            }
            pendingTextureUpdates = 0;
            GlTrace.checkError("renderManager::updateTextImage");
        }
    }

    /**
     * Cached per provider, but effectFlags is not part of the key, so a provider keeps the matrix
     * from its first flags until the cache is cleared. A flipX change clears every entry, so
     * groups alternating between tracked and untracked rebuild matrices each time.
     */
    private float[] computeOutputMatrix(SurfaceProvider surfaceProvider, int effectFlags, boolean flipX) {
        boolean swapAspect = false;

        if (flipX != this.mirrored) {
            this.transformCache.clear();
            this.mirrored = flipX;
        }

        float[] outputMatrix;
        if (this.transformCache.containsKey(surfaceProvider)) {
            outputMatrix = this.transformCache.get(surfaceProvider);
        } else {
            outputMatrix = new float[16];
            Matrix.setIdentityM(outputMatrix, 0);
            if (mirrored) {
                //queue up our input rotate
                MatrixUtils.rotate(outputMatrix, (360 - input.getRotation()) % 360);
            }

            // bits 4, 8 and 16 rotate by 90, 180 and 270 degrees; bits 1 and 2 flip
            if ((effectFlags & 4) == 4) {
                MatrixUtils.rotate(outputMatrix, 90);
                // Quarter turns swap the output's sides for the crop: for example, flag 4 on a
                // 1080x1920 output crops as if it were 1920x1080.
                swapAspect = true;
            }
            if ((effectFlags & 8) == 8) {
                MatrixUtils.rotate(outputMatrix, 180);
            }
            if ((effectFlags & 16) == 16) {
                MatrixUtils.rotate(outputMatrix, 270);
                swapAspect = true;
            }

            if ((effectFlags & 1) == 1) {
                MatrixUtils.flipHorizontal(outputMatrix);
            }
            if ((effectFlags & 2) == 2) {
                MatrixUtils.flipVertical(outputMatrix);
            }

            //Set the crop rect
            if (this.input.getScaleType() == TextureConstants.CROP) {
                // Needs nonzero input and output sizes, or computeCropMatrix throws
                // IllegalArgumentException.
                TextureMatrices.computeCropMatrix(input.getWidth(),
                        input.getHeight(),
                        swapAspect ? surfaceProvider.getHeight() : surfaceProvider.getWidth(),
                        swapAspect ? surfaceProvider.getWidth() : surfaceProvider.getHeight(),
                        outputMatrix);
            }

            this.transformCache.put(surfaceProvider, outputMatrix);
        }

        return outputMatrix;
    }

    private float[] computeTexCoords(SurfaceProvider surfaceProvider) {
        float[] points;
        if (this.textureCoordCache.containsKey(surfaceProvider)) {
            points = this.textureCoordCache.get(surfaceProvider);
        } else {
            // Full clip-space quad with corners in the order bottom-left, bottom-right, top-left,
            // top-right.
            points = new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
            // Only FILL changes the quad; other scale types keep it full size.
            if (this.input.getScaleType() == TextureConstants.FILL) {
                TextureMatrices.computeFillMatrix(
                        input.getWidth(),
                        input.getHeight(),
                        surfaceProvider.getWidth(),
                        surfaceProvider.getHeight(),
                        points);
            }
            this.textureCoordCache.put(surfaceProvider, points);
        }
        return points;
    }

    private void prepareSurface() {
        if (!isReady()) {
            surfaceFactory.init();
        }
    }

    /**
     * Order matters here. The default external texture creates the input SurfaceTexture, READY
     * must be set before initInput, which does nothing otherwise, and the scheduler is staged
     * last.
     */
    private void completeInitialization() {
        if (this.outputEnabled) {
            this.outputTargets.initialize(this.pipeline.getEffectContext(), this.surfaceFactory);
        }
        this.replaceInputTexture(createDefaultTexture());
        this.state = RenderState.READY;
        this.initInput();
        this.frameScheduler.setStage(this.frameCallback);
        GlTrace.checkError("RenderManager::completeInitialization");
    }

    /**
     * Uses the external OES target, so replaceInputTexture wraps it in a SurfaceTexture; filtering
     * is linear and edges are clamped.
     */
    private static Texture createDefaultTexture() {
        return (new TextureBuilder())
                .setTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
                .setParameter(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                .setParameter(GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                .setParameter(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                .setParameter(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                .build();
    }

    private void initSurfaceTexture() {
        // The old SurfaceTexture is released before a new one wraps the current texture id.
        if (this.inputSurfaceTexture != null) {
            this.inputSurfaceTexture.release();
        }
        this.inputSurfaceTexture = new SurfaceTexture(inputTexture.id);
        this.inputSurfaceTexture.setOnFrameAvailableListener(frameListener);
        GlTrace.checkError("RenderManager::initSurfaceTexture");
    }

    /**
     * Releases the input and its SurfaceTexture; the GL texture itself stays.
     */
    private void releaseInput() {
        if (this.input != null) {
            this.input.release();
            this.input = null;
        }
        if (this.inputSurfaceTexture != null) {
            this.inputSurfaceTexture.release();
            this.inputSurfaceTexture = null;
        }
    }

    public final void stopCapture() {
        if (this.captureSession != null) {
            this.pipeline.getCaptureEffects();
        }
    }

    /**
     * Disconnects without unregistering; release uses this so resume can reattach.
     */
    private void stopOutput(SurfaceProvider provider) {
        provider.disconnect();
        this.releaseSurface(provider);
    }

    private void releaseOutputs(List<SurfaceProvider> videoOutputs) {
        for(SurfaceProvider videoOutput: videoOutputs) {
            // Null entries and unregistered providers are skipped.
            if (videoOutput != null && this.outputSurfaces.containsKey(videoOutput)){
                this.disposeOutput(videoOutput);
                this.outputSurfaces.remove(videoOutput);
            }
        }
    }

    /**
     * Drops the caches and releases the provider and its EGL surface, but leaves the key; callers
     * remove it.
     */
    private void disposeOutput(SurfaceProvider provider) {
        this.transformCache.remove(provider);
        this.textureCoordCache.remove(provider);
        provider.release();
        this.releaseSurface(provider);
    }

    private void releaseSurface(SurfaceProvider provider) {
        EglSurface surface = this.outputSurfaces.get(provider);
        if (surface != null) {
            surface.release();
            // Null keeps the provider registered while marking it as not drawable.
            this.outputSurfaces.put(provider, null);
        }
    }

    private void initInput() {
        if (this.isReady() && this.input != null) {
            //if there's no texture attached we're going to do a default
            if (this.inputSurfaceTexture == null) {
                this.replaceInputTexture(createDefaultTexture());
            }

            this.input.attach(this.inputSurfaceTexture, this.surfaceConfig);
            //reinit the viewport sizing
            this.updateViewport();
            // reset the base matrices
            Matrix.setIdentityM(this.textureMatrix, 0);

            //initInput may be passed a different type of input, so clear the matrix caches
            this.transformCache.clear();
            this.textureCoordCache.clear();
            this.updateRotationMatrix();
            GlTrace.checkError("RenderManager::initInput");
        }
    }

    private void registerOutputs(List<SurfaceProvider> videoOutputs) {
        for(SurfaceProvider videoOutput: videoOutputs) {
            this.registerOutput(videoOutput);
        }
    }

    private void registerOutput(SurfaceProvider videoOutput) {
        Preconditions.checkArgument(videoOutput != null, "videoOutput cannot be null.");
        // Duplicates throw rather than replace, so the same provider can't be registered by two
        // groups at once.
        Preconditions.checkArgument(!this.outputSurfaces.containsKey(videoOutput), "This videoOutput already exists. Nothing was added. (%s)", videoOutput.toString());

        // Attached to the shared EGL context; its value stays null until onOutputSurfaceCreated.
        videoOutput.attach(this.eglContext);
        this.outputSurfaces.put(videoOutput, null);
    }

    private void updateViewport() {
        if (this.input != null && this.isReady()) {
            int inputWidth = this.input.getWidth();
            int inputHeight = this.input.getHeight();

            // Skips only when both sizes are zero (640x0 passes), when no output is registered, or
            // when an initialized framebuffer already matches the input size.
            if ((inputHeight != 0 || inputWidth != 0) && !this.outputSurfaces.isEmpty() && (!this.framebuffer.isInitialized() || this.framebuffer.getWidth() != inputWidth || this.framebuffer.getHeight() != inputHeight)) {

                this.outputTargets.setDimensions(this.input.getWidth(), this.input.getHeight());

                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                boolean wasInit = this.framebuffer.isInitialized();
                this.framebuffer.init(inputWidth, inputHeight);

                // The pipeline and effect renderer are set up only when the framebuffer is first
                // created, not on a resize.
                if (!wasInit) {
                    this.pipeline.onFramebufferCreated();
                    this.effectRenderer.init(this.pipeline.getEffectContext());
                }
                this.pipeline.setFrameSize(inputWidth, inputHeight);
            }
        }
    }

    private void releaseFramebuffer() {
        // The pipeline is told only if a framebuffer actually existed.
        if (this.framebuffer.isInitialized()) {
            this.framebuffer.release();
            this.pipeline.onFramebufferReleased();
        }
    }
}
